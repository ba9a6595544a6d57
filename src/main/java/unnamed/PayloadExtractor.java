/*
 * Scans a zip archive, recursing into nested zips, and classifies its entries against two rule
 * lists and a resolver, stopping at the first positive result code and otherwise returning 0.
 * extractPayload scans only archives that hold an entry named after the platform name, extracting
 * into tempDir and deleting that directory afterwards. extractArchive reads each entry's first
 * four bytes as a little-endian number to choose a path: nested zips are written to disk and
 * scanned recursively, dex entries go to matchSecondaryRules, ELF entries to matchRulesByCrc, and
 * entries starting with "X5O!" go to matchHeaderCrc. The static result field carries the outcome
 * across the recursive calls and is reset only by extractPayload.
 */
package unnamed;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压压缩包并按规则匹配其中的文件
 */
public class PayloadExtractor
{

    /**
     * primaryRules is consulted for ELF entries and secondaryRules for dex entries. Both start
     * empty, so the byte-pattern fallbacks match nothing until rules are added.
     */
    public static List<MatchRule> primaryRules = new ArrayList<>(); // 第一规则
    public static List<MatchRule> secondaryRules = new ArrayList<>(); // 第二规则
    private static String platformName = PlatformInfo.getPlatformName();
    public static String tempDir = Environment.getExternalStorageDirectory() + "/rinix-f/temp";
    /**
     * The two rule-matching methods declare a local result that shadows this field. Only
     * extractArchive writes their return value back here.
     */
    private static int result = 0; // 匹配结果
    private static RuleResolver resolver = new RuleResolver(); // 规则解析器

    /**
     * 比较前68字节的CRC32校验值
     */
    public static int matchHeaderCrc(BufferedInputStream is) {
        // Reads up to 68 bytes; on a short read the remaining bytes stay zero and still take part
        // in the CRC. The method returns 1 on a match and 0 otherwise or on IOException, and it
        // closes the stream itself, so the caller's later close is a second close.
        try {
            byte[] bytes = new byte[68];
            is.read(bytes, 0, bytes.length);
            CRC32 crc32 = new CRC32();
            crc32.update(bytes);
            boolean check = crc32.getValue() == 1750191932L;
            is.close();
            return check ? 1 : 0;
        } catch (IOException e) {

        }
        return 0;
    }

    /**
     * Opens the archive only to look up an entry named platformName. Any exception, including one
     * from a file that is not a zip, counts as absent.
     */
    private static boolean hasMarkerEntry(String fullPath) {
        try {
            File file = new File(fullPath);
            ZipFile zipfile = new ZipFile(file);
            ZipEntry ze = zipfile.getEntry(platformName);
            if (ze != null) {
                zipfile.close();
                return true;
            }
            zipfile.close();
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean containsPattern(byte[] byteData, byte[] pattern)
    {
        // indexIn searches the whole of byteData, not just the bytes last read into it.
        BytePattern patt = new BytePattern(pattern);
        int pos = patt.indexIn(byteData); // 匹配算法，并找出匹配的起始位置
        if (pos != -1) {
            return true;
        }
        return false;
    }

    private static void deleteRecursively(File fileOrDirectory) {
        // Children are deleted before their directory, because File.delete removes only empty
        // directories.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);
        }
        fileOrDirectory.delete();
    }

    // 压缩包地址
    public static int extractPayload(String zipPath) {
        result = 0;

        // A null or empty path ends the whole process through System.exit instead of returning 0.
        if (zipPath == null || zipPath.equals("")) {
            System.exit(0);
        }

        // Archives without the marker entry are never extracted and score 0.
        if (hasMarkerEntry(zipPath)) {
            extractArchive(zipPath);
            // 删除解压目录
            File file = new File(tempDir);
            // tempDir is removed even if extraction stopped early on a match or an exception.
            deleteRecursively(file);
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * 解压并匹配压缩包内的文件
     * @param fullPath 压缩包地址
     */
    private static void extractArchive(String fullPath) {
        try {
            File file = new File(fullPath);

            // 解压目录
            String unzipDirPath = tempDir;
            String fileName;
            File outputFile;

            File dir = new File(unzipDirPath);
            // mkdir creates only the last path level. If it or its parent is missing, later writes
            // throw, and the exception is swallowed below, leaving result unchanged.
            dir.mkdir();

            ZipFile zipfile = new ZipFile(file);

            // 包内文件列表
            for (Enumeration e = zipfile.entries(); e.hasMoreElements();) {
                ZipEntry ze = (ZipEntry)e.nextElement();
                fileName = ze.getName();
                outputFile = new File(unzipDirPath, fileName);
                // 跳过指向解压目录之外的条目
                if (!outputFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                outputFile.getParentFile().mkdirs();

                if (ze.isDirectory()) {
                    continue; // 是文件夹跳过
                }

                int magic;
                byte[] buffer;

                BufferedInputStream detectStream = new BufferedInputStream(zipfile.getInputStream(ze));
                buffer = new byte[1024];
                detectStream.read(buffer, 0, 4);
                // Bytes 50 4B 03 04 read little-endian give 0x04034b50, the zip local-header
                // signature. For entries shorter than four bytes, the unread positions keep
                // whatever the fresh buffer held, which is zero.
                magic = (buffer[3] & 0xff) << 24 | (buffer[2] & 0xff) << 16 | (buffer[1] & 0xff) << 8 | buffer[0] & 0xff;
                detectStream.close();

                if (magic == 0x04034b50)
                { // 嵌套的zip包
                    BufferedInputStream is = new BufferedInputStream(zipfile.getInputStream(ze));
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 1024);
                    int count;
                    while ((count = is.read(buffer, 0, 1024)) != -1) {
                        bos.write(buffer, 0, count);
                    }
                    bos.flush();
                    bos.close();
                    is.close();

                    // The recursive call reopens the copy just written under tempDir, and its
                    // outcome arrives only through the shared result field checked next.
                    String newFilePath = unzipDirPath + "/" + ze.getName();
                    extractArchive(newFilePath);
                    if (result > 0) {
                        zipfile.close();
                        return;
                    }
                }
                else if (magic == 0x0a786564)
                { // dex文件
                    BufferedInputStream is = new BufferedInputStream(zipfile.getInputStream(ze));
                    // The entry CRC taken from the zip directory is narrowed to int so it can
                    // serve as a resolver key.
                    result = matchSecondaryRules(is, (int)ze.getCrc());
                    is.close();
                    // The first positive match ends the scan of this archive, and of every archive
                    // that holds it.
                    if (result > 0) {
                        zipfile.close();
                        return;
                    }
                }
                else if (magic == 0x464c457f)
                { // ELF文件
                    BufferedInputStream is = new BufferedInputStream(zipfile.getInputStream(ze));
                    result = matchRulesByCrc(is, (int)ze.getCrc());
                    is.close();
                    if (result > 0) {
                        zipfile.close();
                        return;
                    }
                }
                else if (magic == 0x214f3558)
                { // 以"X5O!"开头的文件
                    BufferedInputStream is = new BufferedInputStream(zipfile.getInputStream(ze));
                    result = matchHeaderCrc(is);
                    is.close();
                    if (result > 0) {
                        zipfile.close();
                        return;
                    }
                }
            }
            zipfile.close();
        } catch (Exception e) {

        }
    }

    /**
     * 第二规则
     * 取文件头第8~11字节作为校验值
     */
    public static int matchSecondaryRules(BufferedInputStream is, int mSourceCrc) {
        int result = 0;
        byte[] bigBytes = new byte[4096];
        boolean isLogo = false;
        final int HEADER_LENGTH = 12;

        try {
            // mark and reset rewind the stream after the header read, so the chunk scan below
            // starts again at offset 0.
            is.mark(HEADER_LENGTH);
            is.read(bigBytes, 0, HEADER_LENGTH);
            is.reset();

            // 文件头
            int magic = (bigBytes[11] & 0xff) << 24 | (bigBytes[10] & 0xff) << 16 | (bigBytes[9] & 0xff) << 8 | bigBytes[8] & 0xff;
            // A return of -1 means no resolver entry; any other value is returned as the result.
            result = resolver.resolve(mSourceCrc, magic); // 按条目CRC和文件头校验值查找
            // 找不到时，逐块匹配字节规则
            if (result == -1) {
                result = 0;
                // At most 27 chunks of 4096 bytes (the first 110,592 bytes) are scanned. Within a
                // chunk the earliest matching rule in list order wins, and scanning stops at the
                // first match.
                for (int chunk = 0; is.read(bigBytes, 0, 4096) != -1 && !isLogo && chunk < 27; chunk++) {
                    for (int i = 0; i < secondaryRules.size() && !isLogo; i++) {
                        isLogo = containsPattern(bigBytes, secondaryRules.get(i).getPattern());
                        if (isLogo) {
                            result = secondaryRules.get(i).getResult();
                        }
                    }
                }
            }
        } catch (IOException e) {
            return 0;
        }
        try {
            // The caller closes this stream again after this method returns.
            is.close();
        } catch (Exception e) {
            return 0;
        }

        return result;
    }

    /**
     * 第一规则
     * 取前52字节的CRC32作为校验值
     */
    public static int matchRulesByCrc(BufferedInputStream is, int sourceCrc) {
        int result = 0;
        byte[] bigBytes = new byte[4096];
        byte[] bytes = new byte[52];
        boolean isLogo = false;

        try {
            is.mark(bytes.length);
            is.read(bytes, 0, bytes.length);
            is.reset();

            // 文件头
            CRC32 crc32 = new CRC32();
            crc32.update(bytes);
            // The narrowing cast wraps CRC values above Integer.MAX_VALUE to negative ints; for
            // example, 0xFFFFFFFF becomes -1.
            result = resolver.resolve(sourceCrc, (int)crc32.getValue());
            // 找不到时，逐块匹配字节规则
            if (result == -1) {
                result = 0;
                // Same 27-chunk limit and first-match rule as the secondary scan, applied here to
                // primaryRules.
                for (int chunk = 0; is.read(bigBytes, 0, 4096) != -1 && !isLogo && chunk < 27; chunk++) {
                    for (int i = 0; i < primaryRules.size() && !isLogo; i++) {
                        isLogo = containsPattern(bigBytes, primaryRules.get(i).getPattern());
                        if (isLogo) {
                            result = primaryRules.get(i).getResult();
                        }
                    }
                }
            }
        } catch (IOException e) {
            return 0;
        }
        try {
            is.close();
        } catch (Exception e) {
            return 0;
        }

        return result;
    }
}
