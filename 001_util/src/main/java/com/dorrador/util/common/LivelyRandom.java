package com.dorrador.util.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/** 随机工具，包含随机字符，随机数字，随机email和随机图片 **/
public class LivelyRandom{
	public static String ALLSTRINGS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	public static String ALLLETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	public static String[] EMAIL_DOMAINS = {"hotmail.com","gmail.com","yahoo.com","live.com","msn.com","aol.com"};

	/** 随机字符串，大小写字母和数字 **/
	public static String getRandomString(int length){
		String randomString="";
		for(int i=0;i<length;i++){
			 randomString += ALLSTRINGS.charAt(Double.valueOf(ALLSTRINGS.length()*Math.random()).intValue());
		}
		return randomString;
	}
	/** 随机字符串，大小写字母 **/
	public static String getRandomLetter(int length){
		String randomString="";
		for(int i=0;i<length;i++){
			 randomString += ALLLETTERS.charAt(Double.valueOf(ALLLETTERS.length()*Math.random()).intValue());
		}
		return randomString;
	}

	/** 随机数字 **/
	public static int getRandomNumber(int lowest, int highest){
		return lowest+Double.valueOf((highest-lowest)*Math.random()).intValue();
	}

	/** 随机email地址 **/
	public static String getRandomEmail(){
		return getRandomString(6)+"@"+EMAIL_DOMAINS[Double.valueOf(EMAIL_DOMAINS.length*Math.random()).intValue()];
	}

	/** 随机返回一张目录下指定后缀的图片。 **/
	public static File getRandomPicture(String folder, String filetypes[]) {
		if (folder == null || !new File(folder).isDirectory()
				|| filetypes == null || filetypes.length == 0) {
			return null;
		}
		List<File> pictures = new ArrayList<File>();
		File[] files = new File(folder).listFiles();
		// 过滤不是图片的文件
		for (int i = 0; i < files.length; i++) {
			String filename = files[i].getName();
			for (int j = 0; j < filetypes.length; j++) {
				if (filename.toLowerCase().endsWith(
						filetypes[j].toLowerCase())) {
					pictures.add(files[i]);
					break;
				}
			}
		}
		if (pictures.size() == 0) {
			return null;
		}
		return pictures.get(Double.valueOf(pictures.size() * Math.random())
				.intValue());
	}
	
	/** 指定字符串是否存在于文件中 **/
	public static boolean isInFile(String file, String s){
		if(file==null || !new File(file).exists()){
			return false;
		}
		if(s==null || s.equals("")){
			return false;
		}
		try(BufferedReader reader = new BufferedReader(new FileReader(file))){
			String line = null;
			while((line = reader.readLine())!=null){
				if(line.trim().equals(s)){
					return true;
				}
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
