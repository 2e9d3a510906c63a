package com.dorrador.util.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class LivelyHtml {
	public static final int RETRY_UNLIMITE = -1;
	public static final int RETRY_DEFAULT = 3;

	/**
	 * String between start string and end string. If begin string or end string
	 * not found, return "".
	 */
	public static String getSubString(String source, String begin, String end) {
		String item = "";
		if (source.indexOf(begin) < 0 || source.indexOf(end, source.indexOf(begin) + begin.length()) < 0) {
			item = "";
		} else if (source.indexOf(end, source.indexOf(begin) + begin.length()) == source.indexOf(begin) + begin.length()) {
			item = "";
		} else {
			item = source.substring(source.indexOf(begin) + begin.length(), source.indexOf(end, source.indexOf(begin) + begin.length()));
		}
		return item;
	}

	/**
	 * String between start string and end string(Match reverse). If begin
	 * string not found, return "".
	 */
	public static String getReverseSubString(String source, String begin, String end) {
		String item = "";
		if ((source.indexOf(begin) < 0) || (source.indexOf(end) < 0)) {
			item = "";
		} else {
			String temp = source.substring(0, source.indexOf(end));
			if (temp.lastIndexOf(begin) < 0) {
				item = "";
			} else {
				item = temp.substring(temp.lastIndexOf(begin) + begin.length());
			}
		}
		return item;
	}

	public static String getHtmlString(String urlString, int retries) {
		return getHtmlString(urlString, retries, "UTF-8");
	}

	public static String getHtmlString(String urlString, int retries, String charset) {
		int retry=0;
		String result = null;
		HttpURLConnection uc = null;
		InputStream is = null;
		InputStreamReader reader = null;
		BufferedReader read = null;

		do {
			try {
				URL url = new URL(urlString);
				uc = (HttpURLConnection) url.openConnection();
				uc.setInstanceFollowRedirects(true);
				uc.setConnectTimeout(20000);
				uc.setReadTimeout(60000);
				uc.connect();

				is = uc.getInputStream();
				reader = new InputStreamReader(is, charset);
				read = new BufferedReader(reader);
				StringBuffer temp = new StringBuffer();
				String line = null;
				while ((line = read.readLine()) != null) {
					temp.append(line + "\n");
				}
				result = temp.toString();
				break; // success, exit while;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) is.close();
					if (reader != null) reader.close();
					if (read != null) read.close();
					if (uc != null) uc.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			retry ++;
		} while (result == null && (retries == RETRY_UNLIMITE || retry<retries));
		
		return result;
	}

	public static String getGZipResponse(InputStream is) {
		try {
			GZIPInputStream gzin = new GZIPInputStream(is);
			InputStreamReader isr = new InputStreamReader(gzin, "UTF-8");
			BufferedReader br = new BufferedReader(isr);

			String tempbf;
			StringBuffer html = new StringBuffer();
			while ((tempbf = br.readLine()) != null) {
				html.append(tempbf + "\n");
			}
			is.close();
			gzin.close();
			isr.close();
			br.close();
			return html.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
