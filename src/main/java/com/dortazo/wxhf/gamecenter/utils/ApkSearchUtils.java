/*
 * Walks a directory tree for .apk files, reads each archive's package data and icon, and collects
 * them as DownFile entries in myFiles. doType compares an archive's version code with the
 * installed packages to mark it installed, updatable or not installed, while getApkStus checks
 * only whether the package is installed.
 */
package com.dortazo.wxhf.gamecenter.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.dortazo.wxhf.gamecenter.entity.DownFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkSearchUtils {

	private Context context;
	/**
	 * Results accumulate across FindAllAPKFile calls; nothing clears the list except replacing it
	 * through setMyFiles.
	 */
	private  List<DownFile> myFiles = new ArrayList<DownFile>();
	/**
	 * Status codes stored through setInstalled: 0 installed, 1 not installed, 2 installed with a
	 * lower version than the archive.
	 */
	private static int INSTALLED = 0;
	private static int UNINSTALLED = 1;
	private static int INSTALLED_UPDATE = 2;
	
	public ApkSearchUtils(Context context) {
		this.context = context;
	}
	
	public List<DownFile> getMyFiles() {
		return myFiles;
	}
	public void setMyFiles(List<DownFile> myFiles) {
		this.myFiles = myFiles;
	}
	public void FindAllAPKFile(File file) {
		
		if (file.isFile()) {				//如果是文件
			String name_s = file.getName();	
			DownFile myFile = new DownFile();
			//判断是否是.apk文件
			if (name_s.toLowerCase().endsWith(".apk")) {
				//取得apk文件路径  
				String apk_path = file.getAbsolutePath();
				//获取PackageManager对象  
         		PackageManager pm = context.getPackageManager();    
                // 读取apk文件的包信息
                PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path, PackageManager.GET_ACTIVITIES);   
                // 无法解析的apk文件（例如未下载完整）跳过
                if (packageInfo == null) {
                	return;
                }
                // 必须加这两句  
                ApplicationInfo appInfo = packageInfo.applicationInfo;      
                // Pointing both source paths at the archive lets loadIcon read resources from the
                // uninstalled file.
                appInfo.sourceDir = apk_path;   
                appInfo.publicSourceDir = apk_path;
                //应用图标  
                Drawable apk_icon = appInfo.loadIcon(pm);
                myFile.setApk_icon(apk_icon);
                //获取应用的包名
                String packageName = packageInfo.packageName;
                myFile.setPackageName(packageName);
                myFile.setFilePath(file.getAbsolutePath());
                String versionName = packageInfo.versionName;
                myFile.setVersionName(versionName);
                int versionCode = packageInfo.versionCode;
                myFile.setVersionCode(versionCode);
                //判断应用的类型
                int type = doType(pm, packageName,versionCode);
                myFile.setInstalled(type);
                myFiles.add(myFile);
			}
		} else {
			// listFiles returns null for an unreadable path, which, like an empty directory, ends
			// this branch of the recursion.
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File file_str : files) {
					FindAllAPKFile(file_str);
				}
			}
		}
	}
	//判断是否已安装应用
		public int doType(PackageManager pm,String packageName,int versionCode){
			//获取手机内部安装的应用
			List<PackageInfo> pakageinfos = pm.getInstalledPackages(0x00002000);
			// The first installed package that matches decides the result; for example, archive
			// version 5 against installed 3 returns INSTALLED_UPDATE (2), and archive 3 against
			// installed 5 or 3 returns INSTALLED (0).
			for (PackageInfo pi : pakageinfos) {
				//获取每个应用的包名和版本号
				String pi_packageName = pi.packageName;
				int pi_versionCode = pi.versionCode;
				//取得下载的安装包名与现有的安装包名比较
				if (packageName.endsWith(pi_packageName)) {
					//比较手机内部安装应用的版本号与下载的此应用的版本号
					if (versionCode <= pi_versionCode) {
						return INSTALLED;
					}
					//当下载的应用版本高时，即可更新
					else if (versionCode > pi_versionCode) {			
						return INSTALLED_UPDATE;
					}	
				}
			}
			return UNINSTALLED;
		}
		//判断是否已安装应用
	public int getApkStus(PackageManager pm,String packageName){
		//获取手机内部安装的应用
		List<PackageInfo> pakageinfos = pm.getInstalledPackages(0x00002000);
		// Unlike doType, the version codes play no part here; any match returns INSTALLED.
		for (PackageInfo pi : pakageinfos) {
			//获取每个应用的包名和版本号
			String pi_packageName = pi.packageName;
			int versionCode = pi.versionCode;
			//取得下载的安装包名与现有的安装包名比较
			if (packageName.endsWith(pi_packageName)) {
				return INSTALLED;
			}
		}
		return UNINSTALLED;
	}
}
