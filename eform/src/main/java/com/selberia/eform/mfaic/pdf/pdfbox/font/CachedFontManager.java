/*
 * Keeps static font state that initialize builds: Apache FOP scans the required and optional
 * subfolders of a font path, assignFonts maps each font name to one file, and cacheFonts reads the
 * bytes of fonts under the required folder while leaving optional ones as null entries to be read
 * on first request. getFont(name) returns those bytes, reading them lazily when needed.
 * getFont(name, document) parses them with FontBox into a PDType0Font2, stores the first one per
 * name and answers later calls with clone(document) of it. initialize must run before either
 * getFont, otherwise every name is unknown and NOT_SUPPORTED_FONT is thrown.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.font;

import com.google.typography.font.sfntly.Font;
import com.google.typography.font.sfntly.FontFactory;
import com.google.typography.font.sfntly.Tag;
import com.google.typography.font.sfntly.table.core.NameTable;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.pdf.pdfbox.phmodel.font.PDType0Font2;
import com.selberia.eform.mfaic.util.SimpleTimer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.fop.apps.io.InternalResourceResolver;
import org.apache.fop.apps.io.ResourceResolverFactory;
import org.apache.fop.fonts.DefaultFontConfig;
import org.apache.fop.fonts.DefaultFontConfigurator;
import org.apache.fop.fonts.EmbedFontInfo;
import org.apache.fop.fonts.FontCacheManager;
import org.apache.fop.fonts.FontCacheManagerFactory;
import org.apache.fop.fonts.FontDetectorFactory;
import org.apache.fop.fonts.FontInfo;
import org.apache.fop.fonts.FontSetup;
import org.apache.fop.fonts.FontTriplet;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachedFontManager {
	private static final Logger logger = LoggerFactory.getLogger(CachedFontManager.class);
	
	/**
	 * Fragments that createFOPConfig joins into one FOP configuration whose fonts element holds
	 * two directory elements.
	 */
	private static final String FOP_ROOT_S = "<fop version=\"2.1\">";
	private static final String FOP_FONTS_S = "<fonts>";
	private static final String FOP_DIRECTORY_S = "<directory>";
	private static final String FOP_DIRECTORY_E = "</directory>";
	private static final String FOP_FONTS_E = "</fonts>";
	private static final String FOP_ROOT_E = "</fop>";
	/**
	 * Subfolder names appended to the font path; FONT_CACHE is the name of FOP's cache file placed
	 * in the font path itself.
	 */
	private static final String REQUIRED_FONT = "required";
	private static final String OPTIONAL_FONT = "optional";
	private static final String FONT_CACHE = "font.cache";
	
	/**
	 * Null until initialize runs; replaced by a new FontInfo on each call to initialize.
	 */
	private static FontInfo fontInfo;
	/**
	 * Set by createFOPConfig to the required folder with forward slashes, and matched as a
	 * substring of font paths in cacheFonts.
	 */
	private static String requiredPath = "";
	/**
	 * Font name to the path of the file chosen for it by assignFonts.
	 */
	private static Map<String, String> fontURIMap = new HashMap<>();
	/**
	 * A key with bytes is cached, a key with null is a known optional font not yet read, and a
	 * missing key is a font the scan never found.
	 */
	private static Map<String, byte[]> fontBinaryMap = new HashMap<>();
	/**
	 * The first PDFont loaded per name, kept as the source for clones; a concurrent map unlike the
	 * other two.
	 */
	private static ConcurrentHashMap<String, PDFont> pdFontMap = new ConcurrentHashMap<>();
	
	
	public static FontInfo getFontInfo() {
		return fontInfo;
	}
	
	/**
	 * @param fontName
	 * @return font as byte[]
	 * @throws MFAICException
	 */
	public static byte[] getFont(String fontName) throws MFAICException {
		// A missing key means FOP's scan did not list the name, so nothing is read from disk.
		if (!fontBinaryMap.containsKey(fontName)) {
			logger.warn("Can't find a cached " + fontName);
			throw new MFAICException(MFAICError.NOT_SUPPORTED_FONT);
		}
		byte[] font = fontBinaryMap.get(fontName);
		
		if (font == null) {
			// required font가 아닌 경우 여기로 들어온다
			// uri를 찾아서 바로 읽어 들임
			String uri = fontURIMap.get(fontName);
			
			// If a TTC file holds no face with this name, nothing is stored and the font is not
			// supported.
			cacheFont(fontName, uri);
			
			font = fontBinaryMap.get(fontName);
			if (font == null) {
				throw new MFAICException(MFAICError.NOT_SUPPORTED_FONT);
			}
		}
		return font;
	}
	
	/**
	 * 클라이언트가 사용할 font를 리턴한다. 리턴되는 font는 지정한 document 종속적이다. 
	 * 만일 캐싱되어 있지 않으면 새로 생성해서 캐싱한 후 리턴한다.
	 * 
	 * @param fontName
	 * @param document
	 * @return PDFont
	 * @throws MFAICException
	 */
	public static PDFont getFont(String fontName, PDDocument document) throws MFAICException {
		try {
			SimpleTimer st = new SimpleTimer(false);
			PDFont cachedFont = pdFontMap.get(fontName);
			// On a hit the stored font is cloned for the given document instead of parsing the
			// bytes again.
			if (cachedFont != null && cachedFont instanceof PDType0Font2) {
				return ((PDType0Font2) cachedFont).clone(document);
			}
			byte[] font = getFont(fontName);
			st.lap("getFont");
			TTFParser ttfParser = new TTFParser();
			TrueTypeFont ttf = ttfParser.parse(new ByteArrayInputStream(font));
			st.lap("TTFParser().parse");
			// The font loaded for this first document is both returned and stored, so only later
			// callers get clones.
			PDFont result = PDType0Font2.load(document, ttf, true);
			pdFontMap.put(fontName, result);
			st.lap("PDType0Font.load");
			return result;
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}
	
	/**
	 * Initialize font manager and font info.
	 * 
	 * @param fontPath folder path includes required and optional folder.
	 * @throws MFAICException 
	 */
	public static void initialize(String fontPath) throws MFAICException {
		// A null or empty path fails before any state is touched, with FILE_NOT_FOUND_EXCEPTION.
		if (fontPath == null || fontPath.isEmpty()) {
			throw new MFAICException(MFAICError.FILE_NOT_FOUND_EXCEPTION, "Font Path is not configured.");
		}
		
		// Both slash styles become the platform separator, so mixed input such as "C:/fonts\\kr"
		// is normalised before paths are joined.
		fontPath = fontPath.replace("\\", File.separator);
		fontPath = fontPath.replace("/", File.separator);
		
		fontInfo = new FontInfo();
		boolean strict = false;
		
		try {
			// create reader for config string
			String fopConfig = createFOPConfig(fontPath);
			ByteArrayInputStream bais = new ByteArrayInputStream(fopConfig.getBytes("UTF-8"));
			
			DefaultConfigurationBuilder cfgBuilder = new DefaultConfigurationBuilder();
			
			Configuration cfg = cfgBuilder.build(bais);
			// Without a parsed configuration only FOP's base fonts are set up and the local maps
			// stay unfilled.
			if (cfg == null) {
				FontSetup.setup(fontInfo, strict);
			} else {				
				// FOP resolves font resources relative to the current working directory.
				URI thisUri = new File(".").getAbsoluteFile().toURI();
				InternalResourceResolver resourceResolver = ResourceResolverFactory.createDefaultInternalResourceResolver(thisUri);
				FontCacheManager fcm = FontCacheManagerFactory.createDefault();
				File cacheFile = new File(concatFilePath(fontPath, FONT_CACHE));
				fcm.setCacheFile(cacheFile.toURI());
				
				org.apache.fop.fonts.FontManager fontManager 
							= new org.apache.fop.fonts.FontManager(resourceResolver,
																   FontDetectorFactory.createDefault(),
															       fcm);
				DefaultFontConfig.DefaultFontConfigParser parser = new DefaultFontConfig.DefaultFontConfigParser();
				DefaultFontConfig fontInfoConfig = parser.parse(cfg, strict);
				
				DefaultFontConfigurator fontInfoConfigurator 
								= new DefaultFontConfigurator(fontManager, null, strict);
				
				List<EmbedFontInfo> fontInfoList = fontInfoConfigurator.configure(fontInfoConfig);
				// assignFonts must fill fontURIMap before cacheFonts walks it; the FOP cache file
				// is saved only after both.
				assignFonts(fontInfoList);
				cacheFonts();
				
				fontManager.saveCache();
				FontSetup.setup(fontInfo, fontInfoList, resourceResolver, strict);
			}
		} catch (Exception e) {
			// Every failure, whether from building the configuration or from FOP, is logged and
			// wrapped as CONFIGURATION_EXCEPTION.
			logger.error(e.getMessage());
			throw new MFAICException(MFAICError.CONFIGURATION_EXCEPTION, e);
		}
	}

	/**
	 * For fontPath "/opt/fonts" the configuration lists "/opt/fonts/required" and
	 * "/opt/fonts/optional".
	 */
	private static String createFOPConfig(String fontPath) {
		requiredPath = concatFilePath(fontPath, REQUIRED_FONT);
		String optionalPath = concatFilePath(fontPath, OPTIONAL_FONT);
		
		String fopConfig = FOP_ROOT_S
				+ FOP_FONTS_S
				+ FOP_DIRECTORY_S
				+ escapeXml(requiredPath)
				+ FOP_DIRECTORY_E
				+ FOP_DIRECTORY_S
				+ escapeXml(optionalPath)
				+ FOP_DIRECTORY_E
				+ FOP_FONTS_E
				+ FOP_ROOT_E;
		// Forward slashes match what URI.getPath returns, e.g. "/C:/fonts/required/a.ttf" contains
		// "C:/fonts/required", so Windows paths still classify as required.
		requiredPath = requiredPath.replace('\\', '/');
		
		return fopConfig;
	}

	/**
	 * Escapes characters that would break the generated XML config.
	 */
	private static String escapeXml(String value) {
		// "&" is replaced first so the ampersands introduced by the later replacements are not
		// escaped a second time.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Extract font's uri and put into fontUriMap with same priority font's first one.
	 * @param fontInfoList
	 */
	private static void assignFonts(List<EmbedFontInfo> fontInfoList) {
		// A lower priority value wins; on equal values the first file seen is kept, e.g. "Gothic"
		// with priority 0 in a.ttf and 1 in b.ttf always maps to a.ttf.
		Map<String, Integer> fontPriorityMap = new HashMap<>();
		
		for (EmbedFontInfo efi : fontInfoList) {
			List<FontTriplet> tripletList = efi.getFontTriplets();
			
			for (FontTriplet fontTriplet : tripletList) {
				// Each triplet name of a file maps to that file, so one file can be registered
				// under several names.
				String fontName = fontTriplet.getName(); 
				URI uri = efi.getEmbedURI(); 
				
				if (fontPriorityMap.containsKey(fontName)) {
					if (fontTriplet.getPriority() < fontPriorityMap.get(fontName)) {
						fontURIMap.put(fontName, uri.getPath());
						fontPriorityMap.put(fontName, fontTriplet.getPriority());
					}
				} else {
					fontURIMap.put(fontName, uri.getPath());
					fontPriorityMap.put(fontName, fontTriplet.getPriority());
				}
			}
		}
	}
	
	/**
	 * Only cache required fonts.
	 * optional font just checks it's uri.
	 */
	private static void cacheFonts() {
		for (String fontName : fontURIMap.keySet()) {
			String uri = fontURIMap.get(fontName);
			byte[] fontBinary = fontBinaryMap.get(fontName);
			
			boolean isRequired = false;
			
			// A font counts as required only when its path contains requiredPath.
			if (uri.indexOf(requiredPath) > -1) {
				isRequired = true;
			}
			
			if (isRequired) {
				// Bytes already in the map are not read again.
				if (fontBinary == null) {
					try {
						cacheFont(fontName, uri);
					} catch (MFAICException e) {
						// A required font that fails to load is only logged; with no key stored,
						// getFont later rejects it as unsupported.
						logger.error("Failed to cache font " + fontName + " : " + e.getMessage());
					}
				}
			} else {
				// The null placeholder lets getFont(String) tell a known optional font from an
				// unknown one and read it on demand.
				fontBinaryMap.put(fontName, null);
			}
		}
	}
	
	/**
	 * Reads the font file at the given uri and stores its binary in fontBinaryMap.
	 * 
	 * @param fontName
	 * @param uri
	 * @throws MFAICException
	 */
	private static void cacheFont(String fontName, String uri) throws MFAICException
	{
		if(logger.isInfoEnabled())
		{
			logger.info(String.format("[cacheFont] fontname:%s, uri:%s", fontName, uri));
		}
		
		File fontFile = new File(uri);
		// Only TTC and TTF files are read; OTF and any other format throw NOT_SUPPORTED_FONT.
		FontFormat ff = FontFormat.getFontFormat(fontFile);
		
		FileInputStream fis = null;
		
		switch (ff) {
		case FONT_FORMAT_TTC:
			try {
				FontFactory factory = FontFactory.getInstance();
				fis = new FileInputStream(fontFile);
				// A collection holds several faces; only the first whose full font name equals
				// fontName is serialised alone and stored.
				Font[] fonts = factory.loadFonts(fis);
				
				ByteArrayOutputStream out = null;
				
				for (Font font : fonts) {
					if (foundFontName(font, fontName)) {
						out = new ByteArrayOutputStream();
						factory.serializeFont(font, out);
						fontBinaryMap.put(fontName, out.toByteArray());
						break;
					}
				}
			} catch (FileNotFoundException e) {
				logger.error("FONT_FORMAT_TTC  FILE_NOT_FOUND_EXCEPTION");
				throw new MFAICException(MFAICError.FILE_NOT_FOUND_EXCEPTION, e);
			} catch (IOException e) {
				logger.error("FONT_FORMAT_TTC  IO_EXCEPTION");
				throw new MFAICException(MFAICError.IO_EXCEPTION, e);
			} finally {
				if (fis != null)
				{
					try {
						fis.close();
					} catch (IOException e) 
					{
						throw new MFAICException(MFAICError.IO_EXCEPTION, e);
					}
				}
			}
			break;
			
		case FONT_FORMAT_TTF:
			try {
				fis = new FileInputStream(fontFile);
				int read = 0;
				int offset = 0;
				int fileLength = (int) fontFile.length();
				byte[] binary = new byte[fileLength];
				
				// read may return fewer bytes than asked for, so the loop keeps reading from
				// offset until the buffer is full or the stream ends.
				while(read != -1 && offset < fileLength) {
					read = fis.read(binary, offset, fileLength - offset);
					offset += read;
				}				
				
				fontBinaryMap.put(fontName, binary);
			} catch (FileNotFoundException e) {
				logger.error("FONT_FORMAT_TTF  FileNotFoundException");
				throw new MFAICException(MFAICError.FILE_NOT_FOUND_EXCEPTION, e);
			} catch (IOException e) {
				logger.error("FONT_FORMAT_TTF  IOException");
				throw new MFAICException(MFAICError.IO_EXCEPTION, e);
			} finally {
				if (fis != null)
				{
					try {
						fis.close();
					} catch (IOException e)
					{
						throw new MFAICException(MFAICError.IO_EXCEPTION, e);
					}
				}
			}
			break;
			
		case FONT_FORMAT_OTF:
		default:
			logger.error("FONT_FORMAT_OTF  NOT_SUPPORTED_FONT");
			throw new MFAICException(MFAICError.NOT_SUPPORTED_FONT);
		}
	}
	
	private static boolean foundFontName(Font font, String fontName) {
		boolean found = false;
		
		// Every FullFontName entry is checked whatever its platform or encoding, and the match is
		// exact and case-sensitive.
		NameTable name = font.getTable(Tag.name);
		for (NameTable.NameEntry entry : name) {
			if (entry.nameId() == NameTable.NameId.FullFontName.value()) {
				if (entry.name().equals(fontName)) {
					found = true;
					break;
				}
			}
		}
		
		return found;
	}
	
	
	/**
	 * 사용하지 않지만 남겨둔다.
	 * 
	 * @param cfg
	 * @return paths of the font directories marked as required
	 */
	@SuppressWarnings("unused")
	private static List<String> getRequiredPathList(Configuration cfg) {
		List<String> requiredPathList = new ArrayList<String>();
		
		// Collects directory entries under fonts whose required attribute is "true" in any case;
		// an entry without the attribute makes getAttribute throw, which is logged and skipped.
		Configuration fonts = cfg.getChild("fonts");
		if (fonts == null) {
			return requiredPathList;
		}
		
        Configuration[] directories = fonts.getChildren();
        if (directories == null) {
        	return requiredPathList;
        }
        
        for (Configuration directory : directories) {
            try {
                String required = directory.getAttribute("required");
    			if (required.equalsIgnoreCase("true")) {
    				String path = directory.getValue().replace('\\', '/');
    				requiredPathList.add(path);
    			}
            } catch (ConfigurationException ex) {
                logger.error(ex.getMessage());
            }
        }
        
        return requiredPathList;
	}

	
	/**
	 * To concatenate two paths is available, do it automatically.
	 * 
	 * @param path a base path
	 * @param postPath a added path
	 * @return concatenated path
	 */
	private static String concatFilePath(String path, String postPath) {
		String result = "";
		
		// For "/opt/fonts" plus "required" the result is "/opt/fonts/required"; a trailing
		// separator is not doubled, and a RuntimeException such as a null path yields "".
		path = replaceOsFileSeparator(path);
		
		try
		{
			if(path.endsWith(File.separator)) {
				result = path + postPath;
			}
			else {
				result = path + File.separator + postPath;
			}
		}
		catch (RuntimeException e) 
		{
			logger.error(e.getMessage(), e);
		}
		
		return result;
	}
	
	private static String replaceOsFileSeparator(String path) 
	{
		String resultPath = path;
		
		try
		{
			String osName = System.getProperty("os.name");
			if (osName != null) 
			{
				// Any OS name containing "win" in any case gets backslashes; in replaceAll "\\\\"
				// is the regex for one backslash and also a literal backslash as replacement.
				if (osName.toLowerCase().contains("win")) {
					resultPath = path.replaceAll("/", "\\\\");
				} else {
					resultPath = path.replaceAll("\\\\", "/");
				}
			}
		}
		catch (RuntimeException e) 
		{
			logger.error(e.getMessage(), e);
		}
		return resultPath;
	}
}
