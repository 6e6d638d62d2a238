/*
 * Picks, stages and loads three native libraries (ffmpeg, SDL2, main) built for the device's ARM
 * CPU variant, and provides the file and zip helpers this needs. loadLib makes one folder per
 * variant under the app's files directory, gets an integer type from getCPUType, which reads
 * /proc/cpuinfo, and then uses copyLib to fill that variant's folder from Constant.PLAYER_DIR when
 * any library is missing, before loading all three by absolute path. The same integer type selects
 * a folder name and a download archive through getFolderNameByType and getDownloadUrlByType.
 * upZipFile extracts archives through isEntryInside and getRealFileName and refuses entries that
 * resolve outside the target directory.
 */
package org.libsdl.app;

import android.content.Context;
import android.util.Log;

import com.dortazo.wxhf.util.Constant;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class Util {

	/**
	 * getCPUType returns this when no ARM version is recognised, and loadLib then returns false
	 * without loading anything.
	 */
	public static final int TYPE_DEFAULT = -1;
	
	private static final String LIB_NAME_FFMPEG = "ffmpeg";
	private static final String LIB_NAME_SDL2 = "SDL2";
	private static final String LIB_NAME_MAIN = "main";
	
	/**
	 * These evaluate to names such as "libffmpeg.so" and are used for copying and for existence
	 * checks, while System.loadLibrary takes the short names without the prefix and suffix.
	 */
	public static final String LIB_FILENAME_FFMPEG = "lib" + LIB_NAME_FFMPEG + ".so";
	public static final String LIB_FILENAME_SDL2 = "lib" + LIB_NAME_SDL2 + ".so";
	public static final String LIB_FILENAME_MAIN = "lib" + LIB_NAME_MAIN + ".so";
	
	/**
	 * loadLib's switch uses the literal values 0 to 5, so they must stay in step with these codes.
	 */
	private static final int TYPE_NEON = 0;
	private static final int TYPE_VFPV3 = 1;
	private static final int TYPE_VFP = 2;
	private static final int TYPE_ARMV6_VFP = 3;
	private static final int TYPE_ARMV6 = 4;
	private static final int TYPE_ARMV5 = 5;
	
	/**
	 * Each name is used both as a subfolder under the files directory and as a substring searched
	 * for in the cpuinfo Features text.
	 */
	private static final String TYPE_NAME_NEON = "neon";
	private static final String TYPE_NAME_VFPV3 = "vfpv3";
	private static final String TYPE_NAME_VFP = "vfp";
	private static final String TYPE_NAME_ARMV6_VFP = "armv6vfp";
	private static final String TYPE_NAME_ARMV6 = "armv6";
	private static final String TYPE_NAME_ARMV5 = "armv5";
	
	/**
	 * There is one archive per CPU type, and getDownloadUrlByType chooses among them.
	 */
	private static final String URL_ARMV7_NEON = "http://downloads.example/codec/armv7+neon.zip";
	private static final String URL_ARMV7_VFPV3 = "http://downloads.example/codec/armv7+vfpv3.zip";
	private static final String URL_ARMV7_VFP = "http://downloads.example/codec/armv7+vfp.zip";
	private static final String URL_ARMV6_VFP = "http://downloads.example/codec/armv6+vfp.zip";
	private static final String URL_ARMV6_DEFAULT = "http://downloads.example/codec/armv6.zip";
	private static final String URL_ARMV5_DEFAULT = "http://downloads.example/codec/armv5.zip";
	
	/**
	 * Returns true after the three libraries load for the detected type, and false when the type
	 * is unknown or a library file is still missing after copying. Every variant folder is created
	 * on each call, whatever the CPU.
	 */
	public static boolean loadLib(Context context) {
		// The files root must be created first, because createFile uses mkdir, which makes only
		// the last path level.
		createFile(getLibPath("", "", context));
		createFile(getLibPath(TYPE_NAME_NEON, "", context));
		createFile(getLibPath(TYPE_NAME_VFPV3, "", context));
		createFile(getLibPath(TYPE_NAME_VFP, "", context));
		createFile(getLibPath(TYPE_NAME_ARMV6_VFP, "", context));
		createFile(getLibPath(TYPE_NAME_ARMV6, "", context));
		createFile(getLibPath(TYPE_NAME_ARMV5, "", context));
		boolean loaded = false;
		int type = getCPUType();
		switch (type) {
		case -1:
			return false;
		// The neon type loads the libraries packaged with the app by their short names, so nothing
		// is copied or checked.
		case 0:
			System.loadLibrary(LIB_NAME_FFMPEG);
			System.loadLibrary(LIB_NAME_SDL2);
			System.loadLibrary(LIB_NAME_MAIN);
			break;
		case 1:
			// The chained ternaries stop at the first missing file, so loaded is true only when
			// all three exist, and copyLib copies only in that case.
			loaded = isFileExisted(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_FFMPEG, context));
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_SDL2, context)) : false;
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_MAIN, context)) : false;
			copyLib(type, loaded, context);
			// The check is repeated because copyLib reports no result, and only this second check
			// decides whether to load or to return false.
			loaded = isFileExisted(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_FFMPEG, context));
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_SDL2, context)) : false;
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_MAIN, context)) : false;
			if (loaded) {
				// System.load needs an absolute path, and the libraries are always loaded in the
				// order ffmpeg, SDL2, main.
				System.load(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_FFMPEG, context));
				System.load(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_SDL2, context));
				System.load(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_MAIN, context));
			}
			else {
				return false;
			}
			break;
		// Cases 2 to 5 repeat case 1 step for step, each with its own folder name.
		case 2:
			loaded = isFileExisted(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_FFMPEG, context));
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_SDL2, context)) : false;
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_MAIN, context)) : false;
			copyLib(type, loaded, context);
			loaded = isFileExisted(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_FFMPEG, context));
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_SDL2, context)) : false;
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_MAIN, context)) : false;
			if (loaded) {
				System.load(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_FFMPEG, context));
				System.load(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_SDL2, context));
				System.load(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_MAIN, context));
			}
			else {
				return false;
			}
			break;
		case 3:
			loaded = isFileExisted(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_FFMPEG, context));
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_SDL2, context)) : false;
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_MAIN, context)) : false;
			copyLib(type, loaded, context);
			loaded = isFileExisted(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_FFMPEG, context));
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_SDL2, context)) : false;
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_MAIN, context)) : false;
			if (loaded) {
				System.load(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_FFMPEG, context));
				System.load(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_SDL2, context));
				System.load(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_MAIN, context));
			}
			else {
				return false;
			}
			break;
		case 4:
			loaded = isFileExisted(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_FFMPEG, context));
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_SDL2, context)) : false;
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_MAIN, context)) : false;
			copyLib(type, loaded, context);
			loaded = isFileExisted(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_FFMPEG, context));
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_SDL2, context)) : false;
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_MAIN, context)) : false;
			if (loaded) {
				System.load(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_FFMPEG, context));
				System.load(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_SDL2, context));
				System.load(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_MAIN, context));
			}
			else {
				return false;
			}
			break;
		case 5:
			loaded = isFileExisted(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_FFMPEG, context));
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_SDL2, context)) : false;
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_MAIN, context)) : false;
			copyLib(type, loaded, context);
			loaded = isFileExisted(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_FFMPEG, context));
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_SDL2, context)) : false;
			loaded = loaded ? isFileExisted(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_MAIN, context)) : false;
			if (loaded) {
				System.load(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_FFMPEG, context));
				System.load(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_SDL2, context));
				System.load(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_MAIN, context));
			}
			else {
				return false;
			}
			break;
			// getCPUType only yields -1 to 5, so this branch is never reached with its output.
			default: 
				break;
		}
		return true;
		
	}
	
	/**
	 * When loaded is false, all three libraries are copied into the type's folder, which
	 * overwrites any that already exist. For each library the flat copy in Constant.PLAYER_DIR is
	 * tried first, then the copy in its armv5 subfolder. Failures are ignored here, and loadLib
	 * checks for the files afterwards.
	 */
	private static void copyLib(int type, boolean loaded, Context context) {
		String foldName = getFolderNameByType(type);
		if (!loaded) {
			// Try the generic player directory first, then fall back to the armv5 build
			boolean libDefaultFFmpeg = copyFile(Constant.PLAYER_DIR + "/" + LIB_FILENAME_FFMPEG, getLibPath(foldName, "", context),
					LIB_FILENAME_FFMPEG);
			// The armv5 copy is used only when the flat source is missing or could not be copied.
			if (!libDefaultFFmpeg) {
				copyFile(Constant.PLAYER_DIR + "/" + TYPE_NAME_ARMV5 + "/" + LIB_FILENAME_FFMPEG, getLibPath(foldName, "", context),
						LIB_FILENAME_FFMPEG);
			}
			boolean libDefaultSDL2 = copyFile(Constant.PLAYER_DIR + "/" + LIB_FILENAME_SDL2, getLibPath(foldName, "", context),
		 			LIB_FILENAME_SDL2);
			if (!libDefaultSDL2) {
				copyFile(Constant.PLAYER_DIR + "/" + TYPE_NAME_ARMV5 + "/" + LIB_FILENAME_SDL2, getLibPath(foldName, "", context),
						LIB_FILENAME_SDL2);
			}
			boolean libDefaultMain = copyFile(Constant.PLAYER_DIR + "/" + LIB_FILENAME_MAIN, getLibPath(foldName, "", context),
					LIB_FILENAME_MAIN);
			if (!libDefaultMain) {
				copyFile(Constant.PLAYER_DIR + "/" + TYPE_NAME_ARMV5 + "/" + LIB_FILENAME_MAIN, getLibPath(foldName, "", context),
						LIB_FILENAME_MAIN);
			}
		}
	}
	
	/**
	 * Joins "/data/data/<package>/files" with the optional folder and file name, and a null or
	 * empty part is left out. For example, ("vfp", "libSDL2.so") gives ".../files/vfp/libSDL2.so"
	 * and ("", "") gives the files root.
	 */
	public static String getLibPath(String derection, String name, Context context) {
		String path = "/data/data/" + context.getPackageName() + "/files";
		if (derection != null && !"".equals(derection)) {
			path = path + "/" + derection;
		}
		if (name != null && !"".equals(name)) {
			path = path + "/" + name;
		}
		return path;
	}
	
	/**
	 * Creates only the last directory level, does nothing if the path already exists, and ignores
	 * whether mkdir succeeded.
	 */
	public static void createFile(String path) {
		File file = new File(path);
		if(!file.exists()) {
			file.mkdir();
		}
	}
	
	/**
	 * A null or empty path gives false and is never turned into a File.
	 */
	public static boolean isFileExisted(String strFullFileName) {
	    boolean bRet = false;
	    if (strFullFileName != null && strFullFileName.length() > 0) {
		    File file = new File(strFullFileName);
		    bRet = file.exists();
	    }
	    return bRet;
    }
	
	/**
	 * Unknown codes, including TYPE_DEFAULT, fall back to the neon folder name set in the first
	 * line.
	 */
	public static String getFolderNameByType(int type) {
		String foldName = TYPE_NAME_NEON;
		switch (type) {
		case TYPE_NEON:
			foldName = TYPE_NAME_NEON;
			break;
		case TYPE_VFPV3:
			foldName = TYPE_NAME_VFPV3;
			break;
		case TYPE_VFP:
			foldName = TYPE_NAME_VFP;
			break;
		case TYPE_ARMV6_VFP:
			foldName = TYPE_NAME_ARMV6_VFP;
			break;
		case TYPE_ARMV6:
			foldName = TYPE_NAME_ARMV6;
			break;
		case TYPE_ARMV5:
			foldName = TYPE_NAME_ARMV5;
			break;
		default:
			break;
		}
		return foldName;
	}
	
	/**
	 * As with folder names, an unknown code gets the neon archive by default.
	 */
	public static String getDownloadUrlByType(int type) {
		String url = URL_ARMV7_NEON;
		switch (type) {
		case TYPE_NEON:
			url = URL_ARMV7_NEON;
			break;
		case TYPE_VFPV3:
			url = URL_ARMV7_VFPV3;
			break;
		case TYPE_VFP:
			url = URL_ARMV7_VFP;
			break;
		case TYPE_ARMV6_VFP:
			url = URL_ARMV6_VFP;
			break;
		case TYPE_ARMV6:
			url = URL_ARMV6_DEFAULT;
			break;
		case TYPE_ARMV5:
			url = URL_ARMV5_DEFAULT;
			break;
		default:
			break;
		}
		return url;
	}
	
	/**
	 * Classifies the CPU by substring matches on the concatenated Processor and Features lines.
	 * For example, a processor text containing "ARMv7" with features "swp half thumb vfp edsp
	 * vfpv3" has no "neon", so it matches vfpv3 and gives 1.
	 */
	public static int getCPUType() {
		int type = TYPE_DEFAULT;
		String processor = getCPUInfoProcessor();
		Log.e("processor", processor + "");
		String features = getCPUInfoFeatures();
		Log.e("features", features + "");
		// The order of the checks matters because "vfpv3" contains "vfp": neon is tested first,
		// then vfpv3, then vfp. An ARMv7 CPU with none of these stays at TYPE_DEFAULT.
		if (processor != null && processor.contains("ARMv7")) {
			if (features != null && features.contains(TYPE_NAME_NEON)) {
				type = TYPE_NEON;
			}
			else if (features != null && features.contains(TYPE_NAME_VFPV3)) {
				type = TYPE_VFPV3;
			}
			else if (features != null && features.contains(TYPE_NAME_VFP)) {
				type = TYPE_VFP;
			}
		}
		else if (processor != null && processor.contains("ARMv6")) {
			// Any "vfp" substring, including one inside "vfpv3", makes ARMv6 report the vfp
			// variant.
			if (features != null && features.contains(TYPE_NAME_VFP)) {
				type = TYPE_ARMV6_VFP;
			}
			else {
				type = TYPE_ARMV6;
			}
		}
		else if (processor != null && processor.contains("ARMv5")) {
			type = TYPE_ARMV5;
		}
		
		Log.e("getCPUType", type + "");
		return type;
	}
	
	/**
	 * Returns an empty string when /proc/cpuinfo is absent. If an IOException occurs, it returns
	 * whatever lines were read before the error.
	 */
	private static String getCPUInfoFeatures() {
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		File file = new File("/proc/cpuinfo");
		if (file.exists()) {
			try {
				br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
				String aLine = "";
				while ((aLine = br.readLine()) != null) {
					// Every matching line is appended with no separator, so several per-core
					// Features lines become one string, and contains() checks still work across
					// it.
					if (aLine.contains("Features")) {
						sb.append(aLine);
					}
				}
				if (br != null) {
					br.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	private static String getCPUInfoProcessor() {
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		File file = new File("/proc/cpuinfo");
		if (file.exists()) {
			try {
				br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
				String aLine = "";
				while ((aLine = br.readLine()) != null) {
					// The match is case-sensitive, so a lowercase "processor" line is not
					// collected. If no line matches, the result is empty and getCPUType gives
					// TYPE_DEFAULT.
					if (aLine.contains("Processor")) {
						sb.append(aLine);
					}
				}
				if (br != null) {
					br.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	 /**
	  * Copies fromPath to toPath/fileName in 4K chunks. It creates toPath with mkdirs if needed
	  * and truncates any existing target. It returns false when the source is missing or an I/O
	  * error occurs.
	  */
	 public static boolean copyFile(String fromPath, String toPath, String fileName) {
			boolean result = true;
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				File fromFile = new File(fromPath);
				if (!fromFile.exists()) {
					result = false;
				}
				else {
					File toFile = new File(toPath);
					if (!toFile.exists()) {
						toFile.mkdirs();
					}
					// fromPath is a full file path, while the destination is built here by joining
					// the directory and the file name.
					String filePath = toPath + "/" + fileName;
					toFile = new File(filePath);
					fis = new FileInputStream(fromFile);
					fos = new FileOutputStream(toFile);
					final byte[] buffer = new byte[0x1000]; // 4K bytes
			        int bytes_read;
			        synchronized (buffer) {
			            while ((bytes_read = fis.read(buffer)) != -1) {
			                    fos.write(buffer, 0, bytes_read);
			            }
			        }
				}
			} catch (FileNotFoundException ex) {
				result = false;
			} catch (IOException ex) {
				result = false;
			} finally {
			    try {
			        if (fis != null) {
			        	fis.close();
			        }
			        if (fos != null) {
			        	fos.close();
			        }
			    } catch (IOException ex) {
			    }
			    // A partial target is deleted only if the output stream was opened, so a missing
			    // source never touches an existing target file.
			    if (!result && fos != null) {
			    	new File(toPath + "/" + fileName).delete();
			    }
			}
			
			return result;
	   }
	 
	 /**
	     * 检测创建文件夹
	     * 
	     * @param strPath
	     * @return
	     */
	    public static boolean createMultilevelDirectory(String strPath) {
	        // Returns true when the path already exists. Otherwise it returns the result of
	        // mkdirs, and false on a SecurityException or an empty path.
	        boolean bRet = false;
	        if (strPath != null && strPath.length() > 0) {
	            File dirFile = new File(strPath);
	            if (dirFile.exists()) {
	                bRet = true;
	            } else {
	                try {
	                    bRet = dirFile.mkdirs();
	                } catch (SecurityException e) {
	                }
	            }
	        }
	        return bRet;
	    }
	    
	    /**
	     * 检测删除文件夹
	     * 
	     * @param strFullFileName
	     * @return
	     */

	    public static boolean deleteFile(String strFullFileName) {
	        // For a regular file, returns the result of deleting it. For a directory, deletes only
	        // the regular files directly inside it and keeps the subdirectories and the directory
	        // itself. It returns false at the first failed delete, and false for a path that does
	        // not exist.
	        boolean bRet = false;
	        if (strFullFileName != null && strFullFileName.length() > 0) {
	            File file = new File(strFullFileName);
	            if (file.isFile()) {
	                bRet = file.delete();
	            } else if (file.isDirectory()) {
	                File files[] = file.listFiles();
	                // Already deleted files stay deleted when a later delete fails and the method
	                // returns false.
	                for (int i = 0; i < files.length; i++) {
	                    if (files[i].isFile()) {
	                        bRet = files[i].delete();
	                        if (!bRet) {
	                            return false;
	                        }
	                    }
	                }
	                bRet = true;
	            }
	        }
	        return bRet;
	    }
	    
	    
	    /**
	     * Extracts every entry of the archive under targetPath. Before anything is written, each
	     * entry is checked with isEntryInside, and the first entry that escapes closes the archive
	     * and throws a ZipException. It returns 0 on success.
	     */
	    public static int upZipFile(File souceFile, String targetPath)
				throws ZipException, IOException {
			ZipFile zipFile = new ZipFile(souceFile);
			Enumeration<?> emu = zipFile.entries();
			byte[] bs = new byte[1024];
			while (emu.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) emu.nextElement();
				if (!isEntryInside(targetPath, entry.getName())) {
					zipFile.close();
					throw new ZipException("Entry outside target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					String zipFolderName = targetPath + entry.getName();
					// The name bytes read as ISO-8859-1 are decoded again as GB2312. The path is
					// made by plain concatenation, so the folder lands under targetPath only when
					// targetPath ends with a separator.
					String folderName = new String(zipFolderName.getBytes("8859_1"), "GB2312");
					File file = new File(folderName);
					file.mkdir();
					continue;
				}
				OutputStream os = new BufferedOutputStream(new FileOutputStream(
						getRealFileName(targetPath, entry.getName())));
				InputStream is = new BufferedInputStream(zipFile
						.getInputStream(entry));
				int readLen = 0;
				while ((readLen = is.read(bs, 0, 1024)) != -1) {
					os.write(bs, 0, readLen);
				}
				is.close();
				os.close();
			}
			zipFile.close();
			return 0;
		}
	    
	    /**
	     * Resolves the base and the joined entry path to canonical form, which removes ".." parts
	     * and follows symbolic links. For example, base "/data/x" with entry "../y" resolves to
	     * "/data/y" and is rejected.
	     */
	    private static boolean isEntryInside(String targetPath, String entryName) throws IOException {
			File base = new File(targetPath).getCanonicalFile();
			String basePath = base.getPath();
			String target = new File(base, entryName).getCanonicalPath();
			// The trailing separator stops a sibling such as "/data/xy" from passing as a child of
			// "/data/x".
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return target.equals(basePath) || target.startsWith(prefix);
		}
	    
	    /**
	     * For a name such as "a/b/c.so", it builds baseDir/a/b, creates those directories if
	     * missing, and returns baseDir/a/b/c.so. Every part is decoded again from ISO-8859-1 bytes
	     * as GB2312.
	     */
	    public static File getRealFileName(String baseDir, String absFileName) {
			String dirs[] = absFileName.split("/");
			File ret = new File(baseDir);
			String substr = null;
			if (dirs.length > 1) {
				for (int i = 0; i < dirs.length - 1; i++) {
					substr = dirs[i];
					try {
						// If the charset is unsupported, the stack trace is printed and the part
						// is used as it was given.
						substr = new String(substr.getBytes("8859_1"), "GB2312");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					ret = new File(ret, substr);
	
				}
				if (!ret.exists())
					ret.mkdirs();
				substr = dirs[dirs.length - 1];
				try {
					substr = new String(substr.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ret = new File(ret, substr);
	
				return ret;
			} else {
				// A name with no "/" is joined to baseDir as it is, without the GB2312 decoding,
				// and no directory is created.
				ret = new File(baseDir + "/" + absFileName);
			}
	
			return ret;
		}
	    
}
