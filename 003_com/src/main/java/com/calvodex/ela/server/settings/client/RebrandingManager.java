/*
 * Applies and reverts product rebranding. Uploaded images overwrite fixed image files under the
 * server home, and brand strings are written to a Rebranding.txt properties file that
 * ProductBundle then reloads. updateRebrandingDetails checks upload sizes, then runs the image
 * path, the string path or both, and records one audit entry. revertChanges restores images from
 * the RebrandBackup directory, deletes the strings file and clears the product-logo flag. The
 * backup directory is created only on the first image update and, together with Rebranding.txt, is
 * the marker isRebranded reads. Both string paths end by copying the toll-free number and support
 * e-mail into SupportLinks rows.
 */
package com.calvodex.ela.server.settings.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.iam.security.SecurityRequestWrapper;
import com.adventnet.iam.security.UploadedFileItem;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationManager;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.technician.audit.AuditEntry;
import com.zoho.za.ela.security.SecurityFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.json.JSONObject;

public class RebrandingManager {
	private static final Logger LOGGER = Logger.getLogger(RebrandingManager.class.getName());
	
	/**
	 * Index i pairs with the upload field rebrandImage+i, so reordering changes which upload lands
	 * on which file. Index 1 is also the upload that decides the product-logo flag.
	 */
	public static final String[] REBRAND_IMAGES = { "eventlog_login_logo.png", "syslog_logo.png", "pdf.jpg", "tray_status_top.png" };
	/**
	 * Preview images are backed up and restored, but never replaced from an upload.
	 */
	public static final String[] PREVIEW_IMAGES = { "ela_login_preview.png", "top_band_preview.png", "pdf_preview.gif", "tray_status_preview.png" };
	/**
	 * These are the keys stored in Rebranding.txt and also the request parameter names that
	 * processStringDetails reads.
	 */
	public static final String[] REBRAND_KEYS = { "CompanyName", "BrandName", "CompanyWebsite", "ProductWebsite","SupportEMail","SalesEMail", "TollFree" };
	/**
	 * All paths below are built once, at class load, from the server.home system property. If it
	 * is unset, string concatenation makes each path start with the text null.
	 */
	public static String ela_home_dir = System.getProperty("server.home");
	public static String tray_img_dir = ela_home_dir+File.separator+"images";
	public static String rebrand_img_dir = tray_img_dir+File.separator+"rebrand";
	public static String help_img_dir = ela_home_dir+File.separator+"help"+File.separator+"images";
	public static String client_img_dir = ela_home_dir+File.separator+"webapps"+File.separator+"event"+File.separator+"images";
	public static String rebrand_file_loc = ela_home_dir + File.separator + "server" + File.separator + "conf";


	/**
	 * Any failure of the size check, including an exception from the upload list itself, becomes
	 * FILE_SIZE_HIGH; every later failure becomes UNABLE_TO_UPDATE. The audit entry is written
	 * whenever either flag is true, even when UPDATEIMAGE is set with no uploads and nothing is
	 * written.
	 */
	public static void updateRebrandingDetails(JSONObject reqJsonObject, HttpServletRequest request) throws BaseStatusCode
	{
		SecurityRequestWrapper securedRequest = SecurityRequestWrapper.getInstance(request);
		List<UploadedFileItem> items = securedRequest.getMultipartFiles();
		try {
			if (items.size() > 0) {
				preCheckImages(items);
			}
		} catch(Exception e) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_SIZE_HIGH);
		}
		try {
			// Images run before strings, so an image failure skips both the string update and the
			// audit entry.
			if (reqJsonObject.optBoolean("UPDATEIMAGE") && items.size() > 0) {
				processImageDetails(request);
			}

			if (reqJsonObject.optBoolean("UPDATESTRING")) {
				processStringDetails(request);
			}
			if(reqJsonObject.optBoolean("UPDATEIMAGE") || reqJsonObject.optBoolean("UPDATESTRING")) {
				new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.SYSTEM_SETTINGS, AuditEntry.ActionType.MODIFIED), "Re-branding").commitEntry();
			}
		}catch(Exception e) {
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
		}
	}


	/**
	 * Both restores run before the rebranding hash is repopulated. The logo flag is cleared in
	 * stored configuration and in the cached bean before the notifiers refresh and the audit entry
	 * is written.
	 */
	public static void revertChanges() throws BaseStatusCode
	{
		try {
			revertImagesToBase();
			revertStringsToBase();	
			ProductBundle.getInstance().populateRebrandingHash();
			LOGGER.info("NOTE:::::Rebranding:::::Successfully Reverted");
			CommonUtil.updateSysConfiguration("isProductLogoRebranded", "false", true);
			ServerDetailsBean.getInstance().setIsProductLogoRebranded(false);
			NotificationManager.getInstance().refreshAllNotifiers();
			new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.SYSTEM_SETTINGS, AuditEntry.ActionType.MODIFIED), "Re-branding").commitEntry();
		}catch(Exception e) {
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
		}
	}

	/**
	 * Copies each backed-up file over its live counterpart, then deletes the backup directory,
	 * after which isRebranded depends only on Rebranding.txt. copyFile skips names missing from
	 * the backup, so those live files stay as they are.
	 */
	private static void revertImagesToBase() 
	{
		String backupDir = client_img_dir+File.separator+"RebrandBackup";
		for( int i=0 ; i<REBRAND_IMAGES.length ; i++ ) {
			String imageName = REBRAND_IMAGES[i];
			copyFile(backupDir, client_img_dir, imageName, imageName);
		}
		for( int i=0 ; i<PREVIEW_IMAGES.length ; i++ ) {
			String previewName = PREVIEW_IMAGES[i];
			copyFile(backupDir, client_img_dir, previewName, previewName);
		}
		copyFile(backupDir, help_img_dir, "adv_logo.png", "adv_logo.jpg");
		copyFile(backupDir, help_img_dir, "syslog_logo.png", "syslog_logo.png");
		copyFile(backupDir, tray_img_dir, "tray_status_top.png", "tray_status_top.png");

		try {
			// A deletion failure is only logged; the revert still goes on to the strings.
			boolean status = deleteDir(new File(backupDir));
			LOGGER.info("Rebranding::::::image back up directory has been removed :::::---> " + status);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Removes the override file, refreshes the bundle, and pushes the resulting TollFree and
	 * SupportEMail values to SupportLinks. Every failure is printed and swallowed, so
	 * revertChanges continues.
	 */
	private static void revertStringsToBase() 
	{
		try {
			File rebrandFile = new File(rebrand_file_loc + File.separator + "Rebranding.txt");			
			ProductBundle bundle = ProductBundle.getInstance();				
			
			if( rebrandFile.exists() ) {
				rebrandFile.delete();
			}
			bundle.refreshString();

			String tollFree = bundle.getRebrandingString("TollFree");
			String supportEmail = bundle.getRebrandingString("SupportEMail");
			updateCommunityTables(tollFree, supportEmail);
		}catch(Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Deletes depth first, children before their directory. The first child that cannot be deleted
	 * stops the walk with false.
	 */
	private static boolean deleteDir(File backupDir) {
		if (backupDir.isDirectory()) {
			String[] children = backupDir.list();
			for (int i=0; i<children.length; i++) {
				boolean success = deleteDir(new  File(backupDir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return backupDir.delete();
	}

	/**
	 * The backup is taken before any overwrite, so the first rebrand keeps the originals. A slot
	 * without an upload keeps its current image. Errors reach the caller, which answers 7938
	 * without an audit entry.
	 */
	private static void processImageDetails(HttpServletRequest request)
	{
		JSONObject imageDetails = null;
		SecurityRequestWrapper securedRequest = SecurityRequestWrapper.getInstance(request);
		takeBackupImages();
		try{
			for( int i = 0 ; i < REBRAND_IMAGES.length ; i++ ) {

				String originalFile = REBRAND_IMAGES[i];
				UploadedFileItem uploadFile = securedRequest.getMultipartParameter("rebrandImage"+i);
				if(uploadFile!=null)
				{	
					// writeImageFile also skips uploads with a non-image content type or no file
					// name.
					writeImageFile(new File(client_img_dir + File.separator + originalFile), uploadFile.getDiskFileItem());
				}
			}

			// Mirrors the live images into the help and tray directories; copyFile skips any
			// source that is absent.
			copyFile(client_img_dir, help_img_dir, "adv_logo.png", "adv_logo.jpg");
			copyFile(client_img_dir, help_img_dir, "syslog_logo.png", "syslog_logo.png");
			copyFile(client_img_dir, tray_img_dir, "tray_status_top.png", "tray_status_top.png");

			File rebrandDir = new File(rebrand_img_dir);
			if(!rebrandDir.exists()) {
				rebrandDir.mkdirs();
			}
			// Every rebrand image, uploaded or not, is copied into rebrand_img_dir, which is
			// created on first use.
			for( int i = 0 ; i < REBRAND_IMAGES.length ; i++ ) {
				String imageName = REBRAND_IMAGES[i];
				copyFile(client_img_dir, rebrand_img_dir, imageName, imageName);
			}
			LOGGER.info("NOTE:::::Rebranding:::::Successfully Rebranded");
			UploadedFileItem topBandLogo = securedRequest.getMultipartParameter("rebrandImage1");
			// The flag is set only when field rebrandImage1 was sent with a non-empty field name
			// and an image content type. In this class it is cleared only by revertChanges.
			if(topBandLogo != null && !topBandLogo.getFieldName().isEmpty() && topBandLogo.getDiskFileItem().getContentType().startsWith("image/"))
			{
				CommonUtil.updateSysConfiguration("isProductLogoRebranded", "true", true);
				ServerDetailsBean.getInstance().setIsProductLogoRebranded(true);
				NotificationManager.getInstance().refreshAllNotifiers();
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Sizes are divided by 1,000,000 in integer arithmetic before the compare, so 5,999,999 bytes
	 * becomes 5 and passes, while 6,000,000 becomes 6 and is rejected. Zero or negative sizes skip
	 * the check, and the first oversized file stops the scan.
	 */
	private static void preCheckImages(List<UploadedFileItem> items) throws RuntimeException {
		items.iterator().forEachRemaining(file->{
			Long size = file.getFileSize();
			if(size>0){
				size = size/1000000;
				if(size>5){
					throw new RuntimeException("File size is high");
				}
			}
		});
	}

	/**
	 * Each parameter is screened with SecurityFilter.checkXSS before anything is written. One
	 * flagged value returns at once, leaving the file and SupportLinks unchanged.
	 */
	private static void processStringDetails(HttpServletRequest request) 
	{
		String rebrandValues[] = new String[REBRAND_KEYS.length];
		for( int i=0 ; i < REBRAND_KEYS.length ; i++ ) {
			String rebrandValue = request.getParameter(REBRAND_KEYS[i]);
			if(SecurityFilter.checkXSS(rebrandValue))
			{
				return;	//XSS Attack try
			}
			rebrandValues[i] = rebrandValue;
		}

		ProductBundle bundle = ProductBundle.getInstance();		
		Hashtable oldHash = bundle.getRebrandingHash();
		String reFile = rebrand_file_loc + File.separator + "Rebranding.txt";
		FileOutputStream fos = null;
		try {
			File rebrandFile = new File(reFile);
			// The file is recreated from scratch and, after the write, holds all seven keys.
			if( rebrandFile.exists() ) {
				rebrandFile.delete();
			}
			rebrandFile.createNewFile();
			Properties rebrandProp = new Properties();
			for( int i=0 ; i < REBRAND_KEYS.length ; i++ ) {
				String key = REBRAND_KEYS[i];
				String value = rebrandValues[i];								
				// A missing or empty parameter keeps the previous value: from the current
				// rebranding hash when one exists, otherwise from the bundle. Properties rejects
				// null values, so a null fallback throws and the request ends as UNABLE_TO_UPDATE.
				if( value == null || "".equals(value) ) {
					if(oldHash == null)
						rebrandProp.put(key, bundle.getRebrandingString(key));
					else
						rebrandProp.put(key, oldHash.get(key));
				} else {
					rebrandProp.put(key, value);
				}
			}
			fos = new FileOutputStream(rebrandFile);
			rebrandProp.store(fos, null);
			// Properties.store flushes before it returns, so the reload follows a complete write
			// even though the stream is closed later, in finally.
			bundle.populateRebrandingHash();

			String tollFree = bundle.getRebrandingString("TollFree");
			String supportEmail = bundle.getRebrandingString("SupportEMail");
			updateCommunityTables(tollFree, supportEmail);
		}catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			try {
				if(fos != null) {
					fos.close();
				}
			}
			catch(Exception e1) {}
		}
	}

	/**
	 * Runs only once. An existing RebrandBackup directory means the originals were already saved,
	 * so later rebrands never overwrite them with branded images.
	 */
	private static void takeBackupImages() 
	{
		String backupDir = client_img_dir+File.separator+"RebrandBackup";
		File backDir = new File(backupDir);
		if(backDir.exists())
		{
			LOGGER.info("Rebranding::::::RebrandingORG.txt and image backup has been taken already:::::Not of FIRST time:::");
			return;
		}
		backDir.mkdirs();
		for(int i=0;i<REBRAND_IMAGES.length;i++)
		{
			String imageName = REBRAND_IMAGES[i];
			copyFile(client_img_dir, backupDir, imageName, imageName);
		}
		for(int i=0;i<PREVIEW_IMAGES.length;i++)
		{
			String previewName = PREVIEW_IMAGES[i];
			copyFile(client_img_dir, backupDir, previewName, previewName);
		}
	}


	/**
	 * Copies srcDir/srcImage to destDir/destImage in 1 KB chunks, truncating any existing
	 * destination. A missing source does nothing, and I/O errors are printed, not thrown, so
	 * callers cannot tell a failed copy from a successful one.
	 */
	private static void copyFile(String srcDir, String destDir, String srcImage, String destImage) 
	{

		InputStream input  = null;
		OutputStream output = null;
		try 
		{
			File fone = new File(srcDir, srcImage);
			if(fone.exists())
			{
				input = new FileInputStream(fone);
				output = new FileOutputStream(new File(destDir, destImage));
				byte[] buf = new byte[1024];
				int len;
				while ((len = input.read(buf)) > 0) 
				{
					output.write(buf, 0, len);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			try 
			{
				if(input != null)
				{
					input.close();
				}
				if(output!=null)
				{
					output.close();
				}
			}
			catch (Exception e1) 
			{
				e1.printStackTrace();
			}
		}
	}
	/**
	 * Requires an image/ content type and a non-empty original file name; otherwise it returns and
	 * orgFile stays as it was. The old file is deleted before the stream opens, and errors are
	 * printed, not thrown.
	 */
	private static void writeImageFile(File orgFile, DiskFileItem fileItemList )
	{
		if(!fileItemList.getContentType().startsWith("image/"))
		{
			return; //Not an image upload, so the existing image is kept
		}
		String inputFile = fileItemList.getName();
		if(inputFile != null && !"".equals(inputFile))
		{
			if(orgFile.exists())
			{
				orgFile.delete();
			}
		}
		else
		{
			return;
		}
		InputStream input = null;
		OutputStream output = null;
		try 
		{
			input = fileItemList.getInputStream();
			output = new FileOutputStream(orgFile);
			byte[] buf = new byte[1024];
			int len;
			while ((len = input.read(buf)) > 0) 
			{
				output.write(buf, 0, len);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			try 
			{
				if(input != null)
				{
					input.close();
				}
				if(output!=null)
				{
					output.close();
				}
			}
			catch (Exception e1) 
			{
				e1.printStackTrace();
			}
		}
	}     

	/**
	 * Sets the LINK column of SupportLinks rows whose PRODUCT_NAME is eventlog_analyzer and whose
	 * TAB_NAME is TollFree or ContactSupport. TollFree rows take the toll-free value and
	 * ContactSupport rows take the support e-mail. All changes go out in one DataAccess.update,
	 * and failures are logged as severe and swallowed.
	 */
	@SuppressWarnings("unchecked")
	private static void updateCommunityTables(String tollFree, String supportEmail)
	{
		LOGGER.info("Going to update values in SupportLinks");
		String communityTableName = "SupportLinks";
		String productNameColumn = "PRODUCT_NAME";
		String tabNameColumn = "TAB_NAME";
		String productName = "eventlog_analyzer";
		String tollFreeString = "TollFree";
		String contactSupport = "ContactSupport";
		String updateColumn = "LINK";

		try{
			Criteria communityCriteria = new Criteria(Column.getColumn(communityTableName,productNameColumn),productName,QueryConstants.EQUAL);
			Criteria communityCriteria1 = new Criteria(Column.getColumn(communityTableName,tabNameColumn),tollFreeString,QueryConstants.EQUAL);
			communityCriteria1 = communityCriteria1.or(new Criteria(Column.getColumn(communityTableName,tabNameColumn),contactSupport,QueryConstants.EQUAL));
 			communityCriteria = communityCriteria.and(communityCriteria1);
 			
			DataObject dobj = DataAccess.get(communityTableName,communityCriteria);
			Iterator<Row> supportLinkRowIterator = dobj.getRows(communityTableName);
			while(supportLinkRowIterator.hasNext()){
				Row supportLinkRow = supportLinkRowIterator.next();
				String tabName = (String) supportLinkRow.get(tabNameColumn);
				if(tollFreeString.equals(tabName)){
					supportLinkRow.set(updateColumn, tollFree);
					dobj.updateRow(supportLinkRow);
				}
				else if(contactSupport.equals(tabName)){
					supportLinkRow.set(updateColumn, supportEmail);
					dobj.updateRow(supportLinkRow);
				}
			}
			DataAccess.update(dobj);   
			LOGGER.info("After update supportLinks in DataAccess");
		}catch(Exception ex){
			LOGGER.severe("Exception while updating values in supportLink : "+ex.toString());
		}
	}

	/**
	 * Returns true when either the image backup directory or Rebranding.txt exists, so a
	 * string-only rebrand also counts.
	 */
	public static boolean isRebranded(){
		String backupDir = client_img_dir+File.separator+"RebrandBackup";
		File backDir = new File(backupDir);
		if(backDir.exists()){
			return true;
		}else{
			backupDir = rebrand_file_loc + File.separator + "Rebranding.txt";
			backDir = new File(backupDir);
			if(backDir.exists()){
				return true;
			}
		}		
		return false;
	}
}
