/*
 * Checks LivelyRandom's helpers by repeated draws: strings stay inside and cover their alphabets,
 * numbers cover a half-open range, emails use every listed domain, pictures come only from files
 * with a listed suffix, and isInFile compares whole trimmed lines. TemporaryFolder gives each test
 * fresh files that are deleted afterwards.
 */
package com.dorrador.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LivelyRandomTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void randomStringsDrawFromTheirWholeAlphabet() {
		assertDrawnFrom(LivelyRandom.ALLSTRINGS, LivelyRandom.getRandomString(5000));
		assertDrawnFrom(LivelyRandom.ALLLETTERS, LivelyRandom.getRandomLetter(5000));
	}

	/**
	 * Coverage relies on 5000 draws being enough for every character of the alphabet to appear at
	 * least once.
	 */
	private static void assertDrawnFrom(String alphabet, String drawn) {
		assertEquals(5000, drawn.length());
		for (char c : drawn.toCharArray()) {
			assertTrue("not in the alphabet: " + c, alphabet.indexOf(c) >= 0);
		}
		for (char c : alphabet.toCharArray()) {
			assertTrue("never drawn: " + c, drawn.indexOf(c) >= 0);
		}
	}

	@Test
	public void randomNumberStaysFromLowestToBelowHighest() {
		Set<Integer> drawn = new HashSet<Integer>();
		for (int i = 0; i < 1000; i++) {
			drawn.add(LivelyRandom.getRandomNumber(5, 8));
		}
		// The highest bound is excluded, so getRandomNumber(5, 8) yields only 5, 6 and 7.
		assertEquals(new HashSet<Integer>(Arrays.asList(5, 6, 7)), drawn);
	}

	@Test
	public void randomEmailUsesEveryDomain() {
		Set<String> domains = new HashSet<String>();
		for (int i = 0; i < 600; i++) {
			String email = LivelyRandom.getRandomEmail();
			assertTrue(email, email.matches("[A-Za-z0-9]{6}@.+"));
			// Six characters and '@' come first, so everything from index 7 on is the domain.
			domains.add(email.substring(7));
		}
		assertEquals(new HashSet<String>(Arrays.asList(LivelyRandom.EMAIL_DOMAINS)), domains);
	}

	@Test
	public void randomPictureComesFromTheFolderWithAListedSuffix() throws Exception {
		File folder = temp.newFolder();
		new File(folder, "a.jpg").createNewFile();
		new File(folder, "b.PNG").createNewFile();
		new File(folder, "c.txt").createNewFile();
		String[] types = {".jpg", ".png"};
		Set<String> drawn = new HashSet<String>();
		for (int i = 0; i < 200; i++) {
			drawn.add(LivelyRandom.getRandomPicture(folder.getPath(), types).getName());
		}
		// Suffixes match regardless of case, since b.PNG is drawn for ".png", while c.txt never
		// is.
		assertEquals(new HashSet<String>(Arrays.asList("a.jpg", "b.PNG")), drawn);
		assertNull(LivelyRandom.getRandomPicture(new File(folder, "missing").getPath(), types));
		// A missing folder and a folder with no matching file both give null.
		assertNull(LivelyRandom.getRandomPicture(folder.getPath(), new String[] {".gif"}));
	}

	@Test
	public void isInFileMatchesWholeTrimmedLines() throws Exception {
		File file = temp.newFile();
		Files.write(file.toPath(), "alpha\n  beta  \n".getBytes("UTF-8"));
		// The spaces around "  beta  " are trimmed before comparing, while an empty keyword
		// matches no line.
		assertTrue(LivelyRandom.isInFile(file.getPath(), "beta"));
		assertFalse(LivelyRandom.isInFile(file.getPath(), "gamma"));
		assertFalse(LivelyRandom.isInFile(file.getPath(), ""));
		assertFalse(LivelyRandom.isInFile(new File(temp.getRoot(), "missing").getPath(), "alpha"));
	}
}
