/*
 * Prints a random name with a random email address, the text "Lively" cut from between title tags,
 * and then whatever proxy LivelyProxy.searchRandomProxy returns for the local page.
 */
import org.eclipse.core.runtime.NullProgressMonitor;

import com.dorrador.util.common.LivelyHtml;
import com.dorrador.util.common.LivelyRandom;
import com.dorrador.util.name.INameSource;
import com.dorrador.util.name.MongabayFemaleNameSource;
import com.dorrador.util.proxy.LivelyProxy;

public class Example {
	public static void main(String[] args) {
		INameSource names = new MongabayFemaleNameSource();
		System.out.println(names.getOneName() + " <" + LivelyRandom.getRandomEmail() + ">");
		System.out.println(LivelyHtml.getSubString("<title>Lively</title>", "<title>", "</title>"));
		// a free proxy through which http://127.0.0.1:8000/README.md holds "LivelyProxy"
		System.out.println(LivelyProxy.searchRandomProxy(new NullProgressMonitor(), "http://127.0.0.1:8000/README.md", "LivelyProxy"));
		// Ends the process at once, whatever threads the calls above may have left running.
		System.exit(0);
	}
}
