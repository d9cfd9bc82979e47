package lib.widget.model;

/**
 * An item that a widget (a picker, a list) shows by its display name.
 */
public interface Labeled {
    String getDisplayName();
}
