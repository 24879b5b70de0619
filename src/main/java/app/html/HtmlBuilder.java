package app.html;

import android.text.TextUtils;

/**
 * Builds a small HTML fragment for {@code Html.fromHtml}: font tags with a colour, plain text and an
 * underline that lasts to the end. Tags left open are closed by {@link #toString()}.
 */
public class HtmlBuilder {

    private final StringBuilder html = new StringBuilder();
    /**
     * Count of <u> tags opened and never closed by the builder; toString appends that many </u>.
     */
    private int openUnderlines = 0;

    /** Starts a font tag; its content is added to this builder by {@link FontTag#close()}. */
    public FontTag font() {
        return new FontTag();
    }

    public HtmlBuilder appendText(String text) {
        html.append(TextUtils.htmlEncode(text));
        return this;
    }

    /** Underlines what follows. */
    public HtmlBuilder underline() {
        html.append("<u>");
        openUnderlines++;
        return this;
    }

    @Override
    public String toString() {
        // Closes the tags on a copy, so toString can be called again and appending can go on
        // afterwards.
        StringBuilder result = new StringBuilder(html);
        for (int i = 0; i < openUnderlines; i++) {
            result.append("</u>");
        }
        return result.toString();
    }

    public class FontTag {
        private String color;
        private final StringBuilder content = new StringBuilder();

        public FontTag setColorHex(int color) {
            // Masks off the alpha byte so an ARGB int prints as six hex digits, e.g. 0xFF3366CC
            // gives "#3366CC".
            this.color = String.format("#%06X", 0xFFFFFF & color);
            return this;
        }

        public FontTag text(String text) {
            content.append(TextUtils.htmlEncode(text));
            return this;
        }

        /**
         * The tag reaches the builder only here; a FontTag never closed adds nothing. Its text was
         * already HTML-encoded by text().
         */
        public HtmlBuilder close() {
            html.append("<font");
            if (color != null) {
                html.append(" color=\"").append(color).append('"');
            }
            html.append('>').append(content).append("</font>");
            return HtmlBuilder.this;
        }
    }
}
