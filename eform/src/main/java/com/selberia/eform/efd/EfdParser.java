/*
 * Packs a PDF file and a form XML file into one stream, and unpacks such a stream back into the
 * two files. The stream starts with a 16-byte header of four big-endian ints: magic, version, PDF
 * length and XML length. The two payloads follow in that order. encode checks that both source
 * files exist, writes the header and then copies each file. decode checks the magic, reads the two
 * lengths and writes exactly that many bytes to each target path. Both rely on copyStream to move
 * an exact byte count, and getFileSize predicts the total that encode reports.
 */
package com.selberia.eform.efd;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EfdParser {

    // EFD Default Value
    private static final int EFD_MAGIC = -822222868;
    /**
     * encode writes this into the header, and decode reads the field but does not act on it.
     */
    private static final int EFD_VERSION = 1;
    /**
     * Sets the chunk size for copyStream; a 10000-byte payload is copied in reads of 4096, 4096
     * and 1808 bytes.
     */
    private static final int BUFFER_SIZE = 4096;
    
    // EFD Header Size
    public static int getHeaderSize(int version) {
        // The version argument does not change the result, which is four 4-byte ints, or 16 bytes.
        return 16;
    }
    
    // EFD File Size
    public static int getFileSize(String pdfFilePath, String formXmlPath) throws IOException {
        
        // Both inputs must be existing regular files, or an IOException is thrown; for a 1000-byte
        // PDF and a 200-byte XML the result is 16 + 1000 + 200 = 1216, the same count encode
        // returns for those files.
        File pdfFile = new File(pdfFilePath);
        if ((pdfFile.exists() == false) || (pdfFile.isFile() == false)) {
            throw new IOException("[EFDParser] PDF File Not Found");
        }
        
        File formXmlFile = new File(formXmlPath);
        if ((formXmlFile.exists() == false) || (formXmlFile.isFile() == false)) {
            throw new IOException("[EFDParser] XML File Not Found");
        }
        
        return EfdParser.getHeaderSize(EFD_VERSION) + (int)pdfFile.length() + (int)formXmlFile.length();
    }
    
    public static int decode(InputStream is, String pdfFilePath, String formXmlPath) throws IOException {
        DataInputStream dis = null;
        
        // Reuses a caller's DataInputStream instead of wrapping it again; readInt takes four bytes
        // big-endian and throws EOFException if the stream ends first.
        if(is instanceof DataInputStream) {
            dis = (DataInputStream)is;
        } else {
            dis = new DataInputStream(is);
        }
        
        int read = 0;
        
        int magic = dis.readInt();
        
        // Nothing is written to disk unless the first int matches, so a stream in another format
        // fails before any target file is touched.
        if(magic != EFD_MAGIC) {
            throw new IOException("[EFDParser] Invalid Magic");
        }
        
        read += 4;
        
        // version (not used)
        dis.readInt();
        read += 4;
        
        // The sizes must be read in header order, because the PDF payload has to be consumed in
        // full before the XML payload starts.
        int pdfSize = dis.readInt();
        read += 4;
        
        int xmlSize = dis.readInt();
        read += 4;
        
        // With a size of zero or less the copy is skipped, so that target file is neither created
        // nor truncated.
        if(pdfSize > 0) {
            try (FileOutputStream fos = new FileOutputStream(pdfFilePath)) {
                copyStream(dis, fos, pdfSize);
            }
            read += pdfSize;
        }
        
        if(xmlSize > 0) {
            try (FileOutputStream fos = new FileOutputStream(formXmlPath)) {
                copyStream(dis, fos, xmlSize);
            }
            read += xmlSize;
        }
        
        // Equals 16 plus each positive payload size.
        return read;
    }
    
    public static int encode(String pdfFilePath, String formXmlPath, OutputStream os) throws IOException {
        
        int write = 0;
        
        File pdfFile = new File(pdfFilePath);
        if ((pdfFile.exists() == false) || (pdfFile.isFile() == false)) {
            throw new IOException("[EFDParser] PDF File Not Found");
        }
        
        File formXmlFile = new File(formXmlPath);
        if ((formXmlFile.exists() == false) || (formXmlFile.isFile() == false)) {
            throw new IOException("[EFDParser] XML File Not Found");
        }
        
        DataOutputStream dos = null;
        
        // Wrapping lets writeInt emit the header ints big-endian, which is the order decode's
        // readInt expects.
        if(os instanceof DataOutputStream) {
            dos = (DataOutputStream)os;
        } else {
            dos = new DataOutputStream(os);
        }
        
        //write to output
        dos.writeInt(EFD_MAGIC);
        dos.writeInt(EFD_VERSION);
        // The lengths go out before the payloads; decode uses them to tell where the PDF ends and
        // the XML begins.
        dos.writeInt((int)pdfFile.length());
        dos.writeInt((int)formXmlFile.length());
        write += 16;
        
        // An empty source file is not opened, and it adds 0 to the count below.
        if (pdfFile.length() > 0) {
            try (FileInputStream inputStream = new FileInputStream(pdfFile)) {
                copyStream(inputStream, dos, (int)pdfFile.length());
            }
        }
        write += pdfFile.length();
        
        if(formXmlFile.length() > 0) {
            try (FileInputStream inputStream = new FileInputStream(formXmlFile)) {
                copyStream(inputStream, dos, (int)formXmlFile.length());
            }
        }
        write += formXmlFile.length();
        
        return write;
    }
    
    /**
     * Requests at most min(BUFFER_SIZE, bytes left) per read, so it never takes more than size
     * bytes from in; that leaves the next payload in a shared stream untouched. If the input ends
     * before size bytes have arrived, it throws an IOException.
     */
    private static int copyStream(InputStream in, OutputStream out, int size) throws IOException {
        
        int copied = 0;
        byte[] buf = new byte[BUFFER_SIZE];
        int len = -1;
        int readSize = -1;

        while (copied < size) {
            
            int left = size - copied;
            readSize = BUFFER_SIZE < left ? BUFFER_SIZE : left;
            
            // A read may return fewer bytes than requested, so the loop keeps going until copied
            // reaches size.
            len = in.read(buf, 0, readSize);
            if (len < 0) {
                throw new IOException("[EFDParser] Invalid FileSize");
            }
            
            out.write(buf, 0, len);
            copied += len;
        }

        // Flushing pushes buffered bytes through any wrapping stream before the caller closes it
        // or writes more.
        out.flush();
        return copied;
    }
    
    private static String TEST_PATH = "C:\\변환서버\\디자이너\\연구1팀 전달 샘플파일\\Input\\";
    private static String efdPath = TEST_PATH + "1.efd";
    private static String pdfPath = TEST_PATH + "1.pdf";
    private static String formXmlPath = TEST_PATH + "1.xml";
    private static String targetEfdPath = TEST_PATH + "target.efd";

    /**
     * decode writes pdfPath and formXmlPath, and encode then reads those same files to rebuild
     * targetEfdPath, so the two calls must run in this order.
     */
    public static void main(String[] args) {
        System.out.println("Strart EFD Parser Test");
        
        try {

            try (FileInputStream fis = new FileInputStream(efdPath)) {
                decode(fis, pdfPath, formXmlPath);
            }
            
            try (FileOutputStream fos = new FileOutputStream(targetEfdPath)) {
                encode(pdfPath, formXmlPath, fos);
            }
            
            System.out.println("End EFD Parser Test");
            
        } catch (FileNotFoundException e) {
        
            e.printStackTrace();
            
        } catch (IOException e) {
            
            e.printStackTrace();
        }
    }
}
