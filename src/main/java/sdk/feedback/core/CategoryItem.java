package sdk.feedback.core;

/**
 * A feedback category of the SDK feedback screen; the hint item is the "choose a category" entry.
 */
public class CategoryItem {

    private final String name;
    private final boolean hint;

    public CategoryItem(String name, boolean hint) {
        this.name = name;
        this.hint = hint;
    }

    public String getName() {
        return name;
    }

    public boolean isHint() {
        return hint;
    }
}
