/*
 * Named glyphs of the bundled icon font, each stored as an HTML numeric character reference.
 * FontIconView.setIconCode parses the reference into the glyph character.
 */
package net.vallanex.view.icon;

public enum FontIconCode {
    FONT_469("&#xe1d4;"),
    FONT_470("&#xe1d5;"),
    FONT_471("&#xe1d6;"),
    FONT_472("&#xe1d7;"),
    FONT_473("&#xe1d8;"),
    FONT_474("&#xe1d9;"),
    FONT_LOGO("&#xe1da;"),
    FONT_476("&#xe1db;"),
    ;

    /**
     * Kept in HTML form so Html.fromHtml can turn it into text.
     */
    private String html;

    FontIconCode(String html) {
        this.html = html;
    }

    public String getHtml() {
        return html;
    }
}
