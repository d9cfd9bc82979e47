// Stand-in for SimplifySpan (cn.iwgang.simplifyspan; served from JCenter only, not Maven Central):
// a piece of the text to restyle, and which of its occurrences to restyle. Called members only.
package cn.iwgang.simplifyspan.unit;

public abstract class BaseSpecialUnit {
    /** Convert modes: the first occurrence only, the last only, or all of them. */
    public static final int CONVERT_MODE_FIRST = 1;
    public static final int CONVERT_MODE_LAST = 2;
    public static final int CONVERT_MODE_ALL = 3;

    protected final String text;
    protected int convertMode = CONVERT_MODE_FIRST;

    protected BaseSpecialUnit(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getConvertMode() {
        return convertMode;
    }

    /** The span that restyles one occurrence. */
    public abstract Object createSpan();
}
