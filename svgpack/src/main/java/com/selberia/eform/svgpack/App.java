/*
 * Runs a manual check of SvgListReader against one izsv file, reading it three ways: through a
 * FileInputStream, a RandomAccessFile, and a byte array that holds the whole file. The header is
 * read once during the stream pass and its fields are printed. Its page count bounds every later
 * page loop. The stream pass collects all pages in one call, while the other two passes request
 * pages one at a time from the last page down to the first. For each page, the index, svg, meta
 * and first three thumbnail bytes are printed to standard output.
 */
package com.selberia.eform.svgpack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class App {

	/*
	 *  여기 경로 테스트 환경에 맞게 수정
	 */
	static public String filePath = "c:\\eform\\20311001.izsv";

	static public	String formInfo = "{\"gatherGroups\": {\"contractor\": [{\"category\": \"contractor\",\"pageNo\": 1,\"gatherGroupNo\": 1,\"type\": \"pen\",\"field1\": \"NAME1\",\"field2\": \"SIGN1\",\"title\": \"자동화기기를 이용한 통장 및 무매체 이용신청\",\"contents\": \"자동화기기를 이용한 통장출금 서비스 및 약관 내용에 동의합니다\"},{\"category\": \"contractor\",\"pageNo\": 1,\"groupNo\": 2,\"type\": \"pen\",\"field1\": \"NAME2\",\"field2\": \"SIGN2\",\"title\": \"직불(현금)카드발급\",\"contents\": \"직불 또는 현금 카드 발급 및 약관수령을 하였습니다\"}]},\"syncFields\": [{\"pageNo\": 1,\"syncFieldNo\": 1,\"signatureField\": \"NAME1\",\"signField\":\"SIGN1\"	},{\"pageNo\": 1,\"syncFieldNo\": 2,\"signatureField\": \"NAME2\",\"signField\": \"SIGN2\"}],\"rankGroups\": [{\"rankGroupNo\": 1,\"type\": \"edit\",\"rankFields\": [\"NAME1\",\"NAME2\"]}],\"penSignEtcGatherGroups\": {{\"pageNo\": 1,\"penSignEtcGatherGroupNo\": 1,\"Field1\": \"NAME1\",\"Field2\": \"SIGN1\",\"Field3\": \"ETC\"},},\"zoomGroups\":{},\"deposit\": {\"sender\": \"SENDER\",\"pay\": \"PAY\"},\"withdrawal\": {\"signatureField\": \"NAME2\",\"signField\": \"SIGN2\",\"pay\": \"PAY\"}}";

	static public	String[] svgs = {"<svg dgadfjaf>한글이다</svg>", "svgtest2", "svgtest3"};
	static public	String[] metas = {"metatest1", "metatest2", "metatest3"};
	static public	byte[][] thumbnails = {{(byte)0xFF, (byte)0xFE, (byte)0xFC}, {0x1, 0x2, 0x3},{(byte) 0xDD, (byte)0xDF, (byte)0xDE}};
	
	public static void main( String[] args )
    {
        System.out.println( "Strart Test" );
        System.out.println( "======== InputStream Reader =======================" );
		
		SvgListReader reader;
		try {
			reader = new SvgListReader(new FileInputStream(filePath));
			// The header is read first on this reader. Its page count is kept in totalPageCount so
			// the two later passes, which build new readers and never call readHeader, know how
			// many pages to request.
			SvgListHeader header = reader.readHeader();

			int totalPageCount = header.getPageCount();
			printHeaderInfo(header);

			List<SvgListPage> svgListPages = new ArrayList<SvgListPage>();
			// Requests pages 1 through the page count in one call and collects them into
			// svgListPages, which the loop below prints after this reader is closed.
			reader.readPages(1, header.getPageCount(), svgListPages);

			reader.close();
			
			for(SvgListPage svgListPage : svgListPages) {
				printPageInfo(svgListPage);
			}
			reader.close();

			System.out.println( "======== RandomAccessFile Reader =======================" );

			reader = new SvgListReader(new RandomAccessFile(filePath, "r"));
			// Counts down, so pages are requested in reverse; for example, a page count of 3 reads
			// pages 3, 2, then 1.
			for(int pageNo=totalPageCount;pageNo>0;pageNo--) {
				SvgListPage svgListPage = reader.readPage(pageNo);
				printPageInfo(svgListPage);
			}
			reader.close();
			
			System.out.println( "======== byte Array Reader =======================" );
			
			File targetFile = new File(filePath);
			// The buffer is sized from the file length cast to int, and the file contents are then
			// read into it, so this reader works from memory rather than from the file.
			byte[] targetFileBytes = new byte[(int) targetFile.length()];
			FileInputStream fis = new FileInputStream(targetFile);
			fis.read(targetFileBytes, 0, (int)targetFile.length());
			fis.close();

			reader = new SvgListReader(targetFileBytes);
			for(int pageNo=totalPageCount;pageNo>0;pageNo--) {
				SvgListPage svgListPage = reader.readPage(pageNo);
				printPageInfo(svgListPage);
			}
			reader.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

	static public void printHeaderInfo(SvgListHeader header) {
		System.out.println(String.format("Version: %d", header.getVersion()));
		System.out.println(String.format("HeaderSize: %d", header.getHeaderSize()));
		System.out.println(String.format("PageCount: %d", header.getPageCount()));
	  System.out.println(String.format("CompressFormat: %d", header.getCompressFormat()));
	  String formInfo = header.getFormInfo();
	  // A header with no form info prints an empty string instead of null.
	  System.out.println(String.format("formInfo: %s", formInfo == null ? "" : formInfo));
	}

	static public void printPageInfo(SvgListPage svgListPage) {
		System.out.println(String.format("=== Page %d", svgListPage.getIndex()));
		System.out.println(String.format("svg %s", svgListPage.getSvg()));
		System.out.println(String.format("meta %s", svgListPage.getMeta()));
		byte[] thumbnail = svgListPage.getThumbnail();
		if(thumbnail != null) {
			// Prints only the first three bytes, so a thumbnail shorter than three bytes throws
			// ArrayIndexOutOfBoundsException. %02X prints a byte as unsigned hex, so (byte)0xFF
			// shows as FF rather than -1.
			System.out.println(String.format("thumbnail %02X %02X %02X", thumbnail[0], thumbnail[1], thumbnail[2]));
		} else {
			System.out.println(String.format("thumbnail is empty"));
		}
	}
}
