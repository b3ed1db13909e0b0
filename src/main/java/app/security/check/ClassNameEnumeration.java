package app.security.check;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * An enumeration of the canonical names of the classes that declare the
 * members held as keys in a private static map of a given class.
 * 
 * This is accomplished by reading that map through reflection.
 * 
 */
public class ClassNameEnumeration implements Enumeration {
	private ArrayList<String> classNames;
	private Iterator<String> classNameIterator;

	/**
	 * Constructs an enumeration over the default class.
	 * 
	 * @throws IllegalStateException
	 *             thrown if there is an error reading the member map.
	 */
	public ClassNameEnumeration() throws IllegalArgumentException,
			IllegalStateException {
		loadClassNames(StringCipher.decodeAndIntern("", (char)139, (char)41, (char)0));
	}

	/**
	 * Constructs an enumeration hinted with a class name.
	 * 
	 * @throws IllegalStateException
	 *             thrown if there is an error reading the member map.
	 */
	public ClassNameEnumeration(String startClass)
			throws IllegalArgumentException, IllegalStateException {
		loadClassNames(startClass);
	}

	/*
	 * Loads the class names via reflection by reading the member map of the given class.
	 */
	@SuppressWarnings("unchecked")
	private void loadClassNames(String className)
			throws IllegalArgumentException, IllegalStateException {
		classNames = new ArrayList<String>();
		try {
			Class<?> classLoaderClass = Class.forName(className, false, ClassLoader.getSystemClassLoader());

			/*
			 * Look up the map field, falling back to a second field name.
			 */
			Field classesField = null;
			try {
				classesField = classLoaderClass.getDeclaredField(StringCipher.decodeAndIntern("", (char)105, (char)31, (char)3));
			} catch (NoSuchFieldException e) {
				classesField = classLoaderClass.getDeclaredField(StringCipher.decodeAndIntern("", (char)41, (char)39, (char)1));
			}
			if (classesField == null) {
				throw new IllegalArgumentException();
			}
			classesField.setAccessible(true);
			Map<Member, Object> classes = (Map<Member, Object>) classesField.get(classesField);
			for (Member method : classes.keySet()) {
				String name = method.getDeclaringClass().getCanonicalName();
				classNames.add(name);
			}
		} catch (ClassNotFoundException e1) {
			/*
			 * The class is not available; the enumeration stays empty.
			 */
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage());
		}
		classNameIterator = classNames.iterator();
	}

	/**
	 * Returns the next class name.
	 * 
	 * @return the next class canonical name.
	 */
	public String nextClassName() {
		return classNameIterator.next();
	}

	/**
	 * Returns true if there are more elements.
	 */
	@Override
	public boolean hasMoreElements() {
		return classNameIterator.hasNext();
	}
	
	/**
	 * Returns the next enumeration element, of type String.
	 */
	@Override
	public Object nextElement() {
		return nextClassName();
	}
}
