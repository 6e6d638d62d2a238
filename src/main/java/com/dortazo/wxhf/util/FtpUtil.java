/*
 * Uploads a local file to a fixed FTP server under the given remote name and reports whether the
 * store succeeded.
 */
package com.dortazo.wxhf.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;

public class FtpUtil {
	
	// 上传ftp
	public static boolean uploadFileToFtp(String filePath, String fileName){
		  System.out.println("===start=====");
		  FTPClient ftpClient = new FTPClient();
		  boolean b = false;
			 try {
				ftpClient.connect("upload.example");
				 System.out.println("===code====="+ftpClient.getReplyCode());
				 Boolean isLoginBoolean = ftpClient.login("<FTP_USER>", "<FTP_PASSWORD>");
				 System.out.println("====login====="+isLoginBoolean);
				File file = new File(filePath);
				 System.out.println("====filePath====="+filePath);
				InputStream is = new FileInputStream(file);//定义本地上传的文件
				ftpClient.changeWorkingDirectory("ftp://upload.example/");//定义服务器端的上传目录

		        // Binary mode sends the bytes unchanged, whereas the ASCII type could rewrite line
		        // endings in images or other binary files.
		        ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);//设置上传文件类型

		          b = ftpClient.storeFile(fileName, is);
				is.close();

				ftpClient.logout();
			} catch (Exception e) {
				 System.out.println("====Exception=====");
				e.printStackTrace();
				return false;
			}finally{
				 System.out.println("====finally=====");
				  // Disconnects only when the connect succeeded, since an unconnected client has
				  // nothing to close.
				  if (ftpClient.isConnected())
					  try {
						ftpClient.disconnect();
					} catch (Exception e) {
						
						e.printStackTrace();
					}

			}
			
			 System.out.println("=====end===="+b);
			 return b;
	  
  }

}
