/*
 * Parses and prints the short markup tags that switch text styling: a closing tag "/c" (tagType
 * 0), a colour tag "c=foreground,outline,style" (tagType 1) and a tag "i=value" holding one
 * decimal number (tagType 2). parse lower-cases its input and returns null on any failure.
 * toString rebuilds the tag inside angle brackets. Every new tag starts from the static defaults.
 */
package unnamed;

public class ColorTag {
    public byte tagType = 1;
    /**
     * Indexed by tagType: a tag's first character selects its type, and toString prints
     * tagChars[tagType] back; the closing tag also uses index 1 as its second character.
     */
    public static final char[] tagChars = new char[]{'/', 'c', 'i'};

    public int foreground;
    public int outline;
    public byte style;
    public int value;
    /**
     * 16777215 is 0xFFFFFF, which toString prints as "ffffff".
     */
    public static int defaultForeground = 16777215;
    public static int defaultOutline = 0;
    public static byte defaultStyle = 0;

    public ColorTag() {
        this.foreground = defaultForeground;
        this.outline = defaultOutline;
        this.style = defaultStyle;
    }

    /**
     * Any exception, such as charAt on an empty string or a NumberFormatException from a bad
     * field, is caught below so the method returns null; an unknown first character also gives
     * null.
     */
    public static ColorTag parse(String text) {
        try {
            ColorTag tag = new ColorTag();
            String lower = text.toLowerCase();
            char firstChar = lower.charAt(0);
            if (firstChar == tagChars[0]) {
                tag.tagType = 0;
                // The closing tag must be exactly two characters, so "/c" parses but "/c " does
                // not.
                if (lower.length() != 2) {
                    throw new Exception("syntax error: ".concat(String.valueOf(lower)));
                } else if (lower.charAt(1) != tagChars[1]) {
                    throw new Exception("syntax error: ".concat(String.valueOf(lower)));
                }
                return tag;
            }

            if (firstChar == tagChars[1]) {
                tag.tagType = 1;
                int eqIndex = lower.indexOf('=');
                if (eqIndex < 0) {
                    throw new Exception("syntax error: without '='");
                }

                String[] parts = GraphicsUtil.split(lower.substring(eqIndex + 1), ',');
                if (parts == null) {
                    throw new Exception("syntax error: ".concat(String.valueOf(lower)));
                }

                if (parts.length == 0 || parts.length > 3) {
                    throw new Exception("syntax error: ".concat(String.valueOf(lower)));
                }

                // Empty fields keep the defaults: "c=,ff00" keeps foreground 16777215 and sets
                // outline to 0xff00 (65280). Colours are read as hex, style as decimal.
                if (parts[0].trim().length() > 0) {
                    tag.foreground = Integer.parseInt(parts[0].trim(), 16);
                }

                if (parts.length > 1 && parts[1].trim().length() > 0) {
                    tag.outline = Integer.parseInt(parts[1].trim(), 16);
                }

                if (parts.length > 2 && parts[2].trim().length() > 0) {
                    tag.style = Byte.parseByte(parts[2].trim());
                }
                return tag;
            }

            if (firstChar == tagChars[2]) {
                tag.tagType = 2;
                int eqIndex = lower.indexOf('=');
                if (eqIndex < 0) {
                    throw new Exception("syntax error: without '='");
                } else {
                    // This value is read as decimal, so "i=12" gives 12; an empty value leaves 0.
                    String valueText = lower.substring(eqIndex + 1);
                    if (valueText.trim().length() > 0) {
                        tag.value = Integer.parseInt(valueText.trim());
                    }
                    return tag;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the tagType for a tag's first character, or -1 when the character is not in
     * tagChars.
     */
    public static int indexOfChar(char c) {
        for (int i = 0; i < tagChars.length; ++i) {
            if (c == tagChars[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Colours print as lower-case hex without padding, so foreground 0x00ff00 prints as "ff00",
     * which parse reads back as the same number.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append('<');
        buffer.append(tagChars[this.tagType]);
        if (this.tagType == 0) {
            buffer.append(tagChars[1]);
        } else if (this.tagType == 1) {
            buffer.append('=');
            buffer.append(Integer.toHexString(this.foreground));
            buffer.append(',');
            buffer.append(Integer.toHexString(this.outline));
            buffer.append(',');
            buffer.append(this.style);
        } else if (this.tagType == 2) {
            buffer.append('=');
            buffer.append(this.value);
        }
        buffer.append('>');
        return buffer.toString();
    }
}
