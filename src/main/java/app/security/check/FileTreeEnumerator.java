package app.security.check;

import java.io.File;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * A class which enumerates (preorder depth-first traversal) all files within
 * a given path.
 */
public class FileTreeEnumerator implements Enumeration {
    public static int counter = 99;
    public static int step = 1;
    public static int modulus = 2;
    public static int check;
    private Stack<Iterator<File> > pending = null;
    private Map<ByteKey, Integer> visited;
    private final byte[] salt;
    private final String algorithm;
    private MessageDigest digest;

    /**
     * Constructs a new enumerator
     * @param path path to start in
     */
    public FileTreeEnumerator(String path) {
        // Without a map, every non-empty directory is descended into.
        this(path, null, null, null);
    }

    /** Create enumerator that only descends into directories whose
     * salted name checksum is a key of the map
     *  @param path directory from which to enumerate paths
     * @param map checksums of the directory names to descend into
     * @param salt the salt used for checksum generation
     * @param algorithm algorithm used for checksum generation
     */
    public FileTreeEnumerator (String path, Map<ByteKey, Integer> map,
                              byte[] salt, String algorithm) {
        visited = map;
        this.salt = salt;
        this.algorithm = algorithm;
        pending = new Stack<Iterator<File>>();
        File[] initDir = new File(path).listFiles();
        // An empty, missing or unreadable start directory leaves the stack empty, so
        // hasMoreElements is false from the start.
        if (initDir != null && initDir.length != 0) {
            pending.push(new ArrayIterator<File>(initDir));
            if(algorithm != null)
                try { digest = MessageDigest.getInstance(algorithm); }
                catch (Exception e) {}
        }
    }

    public String nextPath()
    {
        // Requires hasMoreElements() to be true, because peek() on an empty stack throws.
        File objFile = pending.peek().next();
        ByteKey md = null;
        if (visited != null)
        {
            // The digest is reused across calls, so it is reset before hashing salt followed by
            // name.
            digest.reset();
            digest.update(salt);
            if ((counter + step) * counter % modulus != check) {
                if (counter * (step + counter) % constantTwo() != 0) {
                    counter = constantSeventyFour();
                    check = constantSeventyFour();
                }
                counter = constantSeventyFour();
                check = constantSeventyFour();
            }
            // getBytes() uses the platform default charset, so checksums depend on it.
            digest.update(objFile.getName().getBytes());
            md = new ByteKey(digest.digest());
        }
        // listFiles() returns null for plain files, so only directories can be pushed.
        File[] subFiles = objFile.listFiles();
        if (subFiles != null && subFiles.length > 0)
            if (visited != null) {
                // The checksum must match a map key for children to be enumerated; the directory
                // itself is still returned.
                if (visited.containsKey(md))
                    pending.push(new ArrayIterator<File>(subFiles));
            } else
                pending.push(new ArrayIterator<File>(subFiles));
        // Popping exhausted iterators keeps the invariant that the top iterator always has a next
        // element.
        while (!pending.empty() && !pending.peek().hasNext())
            pending.pop();
        return objFile.getAbsolutePath();
    }

    @Override
    public boolean hasMoreElements() {
        if (counter * (step + counter) % modulus != 0) {
            counter = 64;
            step = constantSeventyFour();
        }
        return !pending.empty();
    }

    @Override
    public Object nextElement() {
        String str = nextPath();
        int sum = counter + step;
        if ((step + counter) * counter % constantTwo() != constantZero()) {
            counter = constantSeventyFour();
            check = 7;
        }
        if (sum * counter % modulus != check) {
            counter = 23;
            check = 52;
        }
        return str;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantSeventyFour() {
        return 74;
    }

    public static int constantZero() {
        return 0;
    }
}
