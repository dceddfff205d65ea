/*
 * Maps a file's extension to one of three font formats, or to FONT_FORMAT_UNKNOWN, ignoring case;
 * toString returns the lowercase extension each constant was built with, and that string is what
 * gets compared.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.font;

import java.io.File;

enum FontFormat {
    FONT_FORMAT_TTC("ttc"),
    FONT_FORMAT_TTF("ttf"),
    FONT_FORMAT_OTF("otf"),
    FONT_FORMAT_UNKNOWN("#unknown#");

    private String fontFormat;

    private FontFormat(String fontFormat) {
        this.fontFormat = fontFormat;
    }

    @Override
    public String toString() {
        return fontFormat;
    }

    public static FontFormat getFontFormat(File file) {
        String fileName = file.getName();
        // With no dot, lastIndexOf gives -1, so the whole name is taken as the extension;
        // "gulim.TTC" gives "TTC", which matches FONT_FORMAT_TTC.
        String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);

        FontFormat ff = FONT_FORMAT_UNKNOWN;
        if (fileExt.compareToIgnoreCase(FONT_FORMAT_TTC.toString()) == 0) {
            ff = FONT_FORMAT_TTC;
        } else if (fileExt.compareToIgnoreCase(FONT_FORMAT_TTF.toString()) == 0) {
            ff = FONT_FORMAT_TTF;
        } else if (fileExt.compareToIgnoreCase(FONT_FORMAT_OTF.toString()) == 0) {
            ff = FONT_FORMAT_OTF;
        }

        return ff;
    }

}
