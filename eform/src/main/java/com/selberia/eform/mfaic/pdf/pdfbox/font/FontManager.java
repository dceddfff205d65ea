/*
 * Maps Hangul and Latin display names to a font file and the face name inside it, and passes font
 * loading on to CachedFontManager. initFont hands the directory to CachedFontManager and fills the
 * shared static map; checkAllFont prints nothing until initFont has filled that map. The rest
 * prints diagnostics to the console: PrintTtcInfo lists the members of each mapped file, and
 * printFontDescriptor, run from main, prints FontBox metrics scaled to 1000 units per em.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.font;

import com.google.typography.font.sfntly.Font;
import com.google.typography.font.sfntly.Tag;
import com.google.typography.font.sfntly.table.core.NameTable;
import com.selberia.eform.mfaic.exception.MFAICException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.fontbox.ttf.HeaderTable;
import org.apache.fontbox.ttf.HorizontalHeaderTable;
import org.apache.fontbox.ttf.OS2WindowsMetricsTable;
import org.apache.fontbox.ttf.PostScriptTable;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeCollection;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class FontManager {
	private static final Logger logger = LoggerFactory.getLogger(FontManager.class);

	/**
	 * Pairs a font file path with the face name used to pick a font from it; building one logs the
	 * path at info level, so each initFont call logs every mapped file.
	 */
	public static class FontInfo {
		private String filepath;
		private String name;
		public FontInfo(String filepath, String name) {
			super();
			this.filepath = filepath;
			this.name = name;
			logger.info("Loading font: " + filepath);
		}
		public String getFilepath() {
			return filepath;
		}
		public String getName() {
			return name;
		}
	}
	
	/**
	 * Keyed by display name and read by checkAllFont; a repeated initFont call overwrites the same
	 * keys with paths under the new directory.
	 */
	private static Map<String, FontInfo> mapFontInfos = new HashMap<String, FontInfo>();
	/**
	 * initFont uses this when given a null or empty path, and main builds its file path from it;
	 * setFontPath replaces it for later calls.
	 */
	public static String SYSTEM_FONT_PATH = "C:\\Windows\\Fonts\\";
	
	public static void initFont(String fontPath) throws MFAICException {
		if (fontPath == null || fontPath.isEmpty())
			fontPath = SYSTEM_FONT_PATH;
		// CachedFontManager gets the path before separators are normalized, so it sees the string
		// exactly as passed or defaulted.
		CachedFontManager.initialize(fontPath);
		// Both slash kinds become the platform separator and a trailing one is added if missing,
		// so "/opt/fonts" becomes "/opt/fonts/" and file names can be appended directly.
		fontPath = fontPath.replace("\\", File.separator);
		fontPath = fontPath.replace("/", File.separator);
		if (!fontPath.endsWith(File.separator))
			fontPath = fontPath + File.separator;
		
		// Several keys share one collection file and differ only in face name; gulim.ttc is mapped
		// by four keys, for example "돋움" with face name "Dotum".
		mapFontInfos.put("바탕체", new FontInfo(fontPath + "batang.ttc", "BatangChe"));
		mapFontInfos.put("바탕", new FontInfo(fontPath + "batang.ttc", "바탕"));
		mapFontInfos.put("굴림체", new FontInfo(fontPath + "gulim.ttc", "GulimChe"));
		mapFontInfos.put("굴림", new FontInfo(fontPath + "gulim.ttc", "굴림"));
		mapFontInfos.put("돋움", new FontInfo(fontPath + "gulim.ttc", "Dotum"));
		mapFontInfos.put("돋움체", new FontInfo(fontPath + "gulim.ttc", "DotumChe"));
		
		mapFontInfos.put("맑은 고딕", new FontInfo(fontPath + "malgun.ttf", "malgun"));
		// The bold weight has its own key, marked by the "_bold" suffix, and its own file.
		mapFontInfos.put("맑은 고딕_bold", new FontInfo(fontPath + "malgunbd.ttf", "malgunbd"));
		
		mapFontInfos.put("Arial", new FontInfo(fontPath + "arial.ttf", "arial"));
		
		mapFontInfos.put("휴먼둥근헤드라인", new FontInfo(fontPath + "HMKMRHD.TTF", "휴먼둥근헤드라인"));
		mapFontInfos.put("휴먼엑스포", new FontInfo(fontPath + "HMFMMUEX.TTC", "휴먼엑스포"));
		mapFontInfos.put("나눔고딕", new FontInfo(fontPath + "NanumGothic.ttf", "나눔고딕"));
		
		mapFontInfos.put("HY엽서M", new FontInfo(fontPath + "H2PORM.TTF", "HY엽서M"));
		mapFontInfos.put("HY헤드라인M", new FontInfo(fontPath + "H2HDRM.TTF", "HY헤드라인M"));
		mapFontInfos.put("한컴 윤고딕 250", new FontInfo(fontPath + "HANYGO250.ttf", "한컴 윤고딕 250"));
	}

	public static void setFontPath(String fontPath) {
		SYSTEM_FONT_PATH = fontPath;
	}

	private FontManager() {}
	
	/**
	 * Only forwards to CachedFontManager; mapFontInfos is not consulted here.
	 */
	public static PDFont loadFont(String fontName, PDDocument document) throws MFAICException {
		return CachedFontManager.getFont(fontName, document);
	}
	
	private static boolean foundFontName(Font font, String fontName) {
	    boolean found = false;
	    
		NameTable name = font.getTable(Tag.name);
		for (NameTable.NameEntry entry : name) {
			if (entry.nameId() == NameTable.NameId.FullFontName.value()
				&& entry.name().equals(fontName)) {
					return true;
			}
		}
		return found;
	}
	
	private static void lintNameTable(Font font) {
		NameTable name = font.getTable(Tag.name);
		NameTable.NameEntry familyEntry = null; 
		for (NameTable.NameEntry entry : name) {
			boolean familyFound = false;
			System.out.println(entry);
			int nameID = entry.nameId();
			if (nameID == NameTable.NameId.FontFamilyName.value()) {
				familyFound = true;
				familyEntry = entry;
			}
			
			if (familyFound) {
				for (NameTable.NameEntry entry2 : name) {
					if (entry2.nameId() == NameTable.NameId.FullFontName.value()
						&& entry.platformId() == entry2.platformId()
						&& entry.encodingId() == entry2.encodingId()
						&& entry.languageId() == entry2.languageId()) {
							if (!entry2.name().startsWith(familyEntry.name())) {
								reportProblem("Full font name doesn't begin with family name: FontFamilyName = "
										+ familyEntry.name()
										+ "; FullFontName = " + entry2.name());
							}
					}
				}
			}

		}
		
		System.out.println("--------------------------");
	}
	
	private static void reportProblem(String string) {
		System.out.println(string);
	}
	
	/**
	 * print opens the file as a collection, and FontBox calls process once for each member it
	 * finds, so each member yields one line with the key, the member name and the font's
	 * description.
	 */
	public static class PrintTtcInfo implements TrueTypeCollection.TrueTypeFontProcessor
	{
		/**
		 * Set by print so that the process callbacks can label their lines with the current key.
		 */
		private String fontName;
	
		public void print(String fontName, String fontpath)
		{
			this.fontName = fontName;
			File fontFile = new File(fontpath);
			
			FontFormat ff = FontFormat.getFontFormat(fontFile);
			// A non-TTC file prints only a "[key:]" line, but collection parsing is still
			// attempted; any IOException is printed and print returns normally.
			if (ff != FontFormat.FONT_FORMAT_TTC) {
				System.out.println(String.format("[%s:%s]", this.fontName, ""));
			}

			TrueTypeCollection ttc = null;
			try
			{
				ttc = new TrueTypeCollection(fontFile);
				ttc.processAllFonts(this);
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
			finally {
				// Errors from close are swallowed, so the finally block never replaces an
				// exception from parsing.
				if (ttc != null)
					try {
						ttc.close();
					} catch (IOException e) {
					}
			}
		}
		
		public void process(TrueTypeFont ttf) throws IOException
        {
            System.out.println(String.format("[%s:%s] %s", this.fontName, ttf.getName(), ttf.toString()));
        }
	}
	
	/**
	 * Walks the map in HashMap order, which is unspecified, and reuses one PrintTtcInfo for every
	 * entry.
	 */
	public static void checkAllFont() {
		PrintTtcInfo printTtcInfo = new PrintTtcInfo();
		Iterator<Map.Entry<String, FontInfo>> iterator = mapFontInfos.entrySet().iterator();
		while (iterator.hasNext() == true) {
			Map.Entry<String, FontInfo> item = iterator.next();
			String fontName = item.getKey();
			FontInfo fontInfo = item.getValue();
			printTtcInfo.print(fontName, fontInfo.getFilepath());
		}
	}

	/**
	 * Prints the values that a PDF font descriptor and width array need, read from the head, hhea,
	 * hmtx, OS/2 and post tables.
	 */
	private static void printFontDescriptor(TrueTypeFont ttf) throws IOException {
		System.out.println(String.format("FontName: %s ----------------------", ttf.getName()));

		OS2WindowsMetricsTable os2 = ttf.getOS2Windows();
		PostScriptTable post = ttf.getPostScript();
		
		System.out.println(String.format("IsFixedPitch: %d", post.getIsFixedPitch()));
		System.out.println(String.format("NumberOfHMetrics: %d", ttf.getHorizontalHeader().getNumberOfHMetrics()));
		System.out.println(String.format("FontWeight: %d", os2.getWeightClass()));
		System.out.println(String.format("ItalicAngle: %f", post.getItalicAngle()));
		
		HeaderTable header = ttf.getHeader();
		// Converts font units to the 1000-unit glyph space: with unitsPerEm 2048 the scale is
		// 0.48828125, so an advance of 1229 prints as round(600.098) = 600.
		float scaling = 1000f / header.getUnitsPerEm();
		System.out.println(String.format("scaling: %f", scaling));
		
		int cidMax = ttf.getNumberOfGlyphs();
		// At most the first 2000 glyph widths are printed, however many glyphs the font has.
		if (cidMax > 2000)
			cidMax = 2000;
		
		for (int i=0; i<cidMax; i++) {
			long lastValue = Math.round(ttf.getHorizontalMetrics().getAdvanceWidth(i) * scaling);
			System.out.println(String.format("NumberOfHMetrics[%d]%d", i, lastValue));
		}
		
		System.out.println(String.format("FontBBox SX: %f", header.getXMin() * scaling));
		System.out.println(String.format("FontBBox SY: %f", header.getYMin() * scaling));
		System.out.println(String.format("FontBBox EX: %f", header.getXMax() * scaling));
		System.out.println(String.format("FontBBox EY: %f", header.getYMax() * scaling));
		
		HorizontalHeaderTable hHeader = ttf.getHorizontalHeader();
		System.out.println(String.format("Ascender: %f", hHeader.getAscender() * scaling));
		System.out.println(String.format("Descender: %f", hHeader.getDescender() * scaling));
		
		// The version is an integer compared with 1.2, so versions 0 and 1 take the else branch
		// and versions 2 and up print the stored cap height and x-height.
		if (os2.getVersion() >= 1.2) {
			System.out.println(String.format("CapHeight1: %f", os2.getCapHeight() * scaling));
			System.out.println(String.format("XHeight1: %f", os2.getHeight() * scaling));	//xHeight
		}
		else {
			// Cap height is estimated as typo ascender plus the negative typo descender, e.g. 1854
			// + (-434) = 1420 units, and x-height as half the typo ascender.
			System.out.println(String.format("CapHeight2: %f", (os2.getTypoAscender() + os2.getTypoDescender()) * scaling));
			System.out.println(String.format("XHeight2: %f", os2.getTypoAscender() / 2.0f * scaling));	//xHeight
		}
		// StemV is estimated as 13% of the bounding box width, e.g. a width of 2000 units at scale
		// 0.5 gives 130.
		System.out.println(String.format("StemV: %f", (header.getXMax() - header.getXMin()) * scaling * 0.13f));
	}
	
	public static void main(String[] args) throws IOException {
		
		String fontName = "ariblk";
		FontInfo fontInfo = new FontInfo(SYSTEM_FONT_PATH + "ariblk.ttf", "arial");
		
		// The extension check lowercases the path, so "ARIBLK.TTF" also passes.
		if (fontInfo.getFilepath().toLowerCase().endsWith("ttf")) {
	        TrueTypeFont ttf = new TTFParser().parse(fontInfo.getFilepath());
	        printFontDescriptor(ttf);
		}
	}
}
