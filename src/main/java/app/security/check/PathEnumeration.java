package app.security.check;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Enumerates the entries of a path list separated by the platform path separator.
 * 
 */
public class PathEnumeration implements Enumeration {
	private StringTokenizer tokenizer;

	/**
	 * Constructs an enumeration from the path held in a system property.
	 */
	public PathEnumeration() throws IllegalArgumentException {
		setPath(System.getProperty(StringCipher.decode("", (char)249, (char)2)));
	}

	/**
	 * Constructs an enumeration from a path, e.g <code>/home/system/classes</code>
	 */
	public PathEnumeration(String path) throws IllegalArgumentException {
		setPath(path);
	}

	private void setPath(String path) throws IllegalArgumentException {
		if (path == null) {
			throw new IllegalArgumentException();
		}
		this.tokenizer = new StringTokenizer(path, File.pathSeparator);
	}

	/**
	 * @return the next path token.
	 */
	public String nextPathToken() {
		return tokenizer.nextToken();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasMoreElements() {
		return tokenizer.hasMoreElements();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object nextElement() {
		return nextPathToken();
	}
}
