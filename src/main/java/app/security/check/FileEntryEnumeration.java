package app.security.check;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Enumerates the paths of the files mapped into this process's memory pages, each once, as
 * listed in the last column of /proc/self/maps.
 */
public class FileEntryEnumeration implements Enumeration {
	private final Iterator<String> paths;

	public FileEntryEnumeration() throws FileNotFoundException, IOException {
		Set<String> mapped = new LinkedHashSet<String>();
		BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				int start = line.indexOf('/');
				if (start >= 0) {
					mapped.add(line.substring(start).trim());
				}
			}
		} finally {
			reader.close();
		}
		paths = mapped.iterator();
	}

	@Override
	public boolean hasMoreElements() {
		return paths.hasNext();
	}

	@Override
	public Object nextElement() {
		return paths.next();
	}
}
