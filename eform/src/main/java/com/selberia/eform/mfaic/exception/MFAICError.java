package com.selberia.eform.mfaic.exception;

/**
 * Form file, PDF to HTML Converting 시 발생한 에러정보 (Error code, error message)
 * - UNKNOWN_ERROR : 999
 * 
 *
 */
public enum MFAICError
{
	//////////////////////////////////////////////////////////////////////////////
	// General Exception (100 ~ 199)
	//////////////////////////////////////////////////////////////////////////////
	DOM_EXCEPTION(100, "DOM exception"),
	UNSUPPORTED_ENCODING_EXCEPTION(101, "Unsupported encoding exception"),
	SVG_GRAPHICS2D_EXCEPTION(102, "SVGGraphics2D exception"),
	IO_EXCEPTION(103, "IO exception"), 
	PARSER_CONFIGURATION_EXCEPTION(104, "Parser configuration exception"),
	SAX_EXCEPTION(105, "SAX exception"),
	NULL_POINTER_EXCEPTION(106, "Variable is null pointer"),
	FILE_NOT_FOUND_EXCEPTION(107, "File not found"),
	TRANSCODER_EXCEPTION(108, "Trancoder exception"),
	CONFIGURATION_EXCEPTION(109, "Configuration exception"),
	URI_SYNTAX_EXCEPTION(110, "URI syntax exception"),
	FOP_EXCEPTION(111, "FOP exception"),

	/**
	 * Still in the general band (100-199), after FOP_EXCEPTION.
	 */
	JSON_PROCESSING_EXCEPTION(112, "JsonProcessing exception"),

	//////////////////////////////////////////////////////////////////////////////
	// User Exception (200 ~ 299)
	//////////////////////////////////////////////////////////////////////////////
	INVALID_JAVA_SCRIPT(200, "Javascript is not vaild"),                    // 자바 스크립트가 유효하지 않습니다.

	NOT_SUPPORTED_TYPE(201, "Not supported form or image"),
	OUT_OF_RANGE_PDF_PAGE(202, "This page is out of range"),			    // 페이지가 범위를 벗어났습니다.
	PDF_PAGE_IS_EMPTY(203, "PDF page is not exist"),					    // PDF page가 존재하지 않습니다.

	INVALID_PDF_ROTATION(204, "PDF rotation is must be a multiple of 90"), 	// PDF회전값은 90의 배수이어야 합니다.

	NOT_SUPPORTED_FONT(205, "A font is not support"),						// 해당 Font 지원하지 않습니다.
	FONT_NAME_IS_NOT_EXIST(206, "The font name is not exist"),			    // Font name이 존재하지 않습니다.

	INVALID_MML_FORMAT(207, "Invalid MML file format"),					    // MML format이 유효하지 않습니다.

    //////////////////////////////////////////////////////////////////////////////
    // Unknown Error (999)
    //////////////////////////////////////////////////////////////////////////////
	UNKNOWN_ERROR(999, "Unknown error occured");
	
	private final int code;
	private final String description;
	
	/**
	 * Codes are not checked for uniqueness. Keep each one distinct and inside its band: 100-199
	 * general, 200-299 user, 999 unknown.
	 */
	private MFAICError(int code, String description)
	{
		this.code = code;
		this.description = description;
	}

	/**
	 * Returns a boxed Integer. Codes here are 100 or more, beyond the Integer cache of -128 to
	 * 127, so compare two results with equals or unbox them; == may be false for equal codes.
	 */
	public Integer getCode() 
	{
		return code;
	}

	public String getDescription() 
	{
		return description;
	}
}
