/*
 * Applies and reverts rebranding of the server's images and branding strings. An update first
 * checks the size of every uploaded multipart file. It can then write uploaded images over files
 * in the web client image folder, after saving the originals once into a RebrandBackup subfolder,
 * and copy some of them to the help and tray folders. It can also write submitted strings to
 * Rebranding.txt under server/conf and push the toll-free and support e-mail values into the
 * SupportLinks table. Revert copies the backups back, deletes the backup folder and
 * Rebranding.txt, and reloads the strings.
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
import com.adventnet.sa.webclient.AntiSamyFilter;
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
		 * Target names in client_img_dir for uploads: index i pairs with the multipart parameter
		 * "rebrandImage"+i, so rebrandImage1 overwrites syslog_logo.png, and reordering changes
		 * which upload lands where.
		 */
		public static final String[] REBRAND_IMAGES = { "eventlog_login_logo.png", "syslog_logo.png",
			"pdf.jpg", "tray_status_top.png" };
	/**
	 * Saved to and restored from the backup folder together with the rebrand images, but no upload
	 * ever overwrites them here.
	 */
	public static final String[] PREVIEW_IMAGES = { "ela_login_preview.png", "top_band_preview.png",
			"pdf_preview.gif", "tray_status_preview.png" };
	/**
	 * Used both as request parameter names and as property keys in Rebranding.txt; the order pairs
	 * each key with its slot in processStringDetails' value array.
	 */
	public static final String[] REBRAND_KEYS = { "CompanyName", "BrandName", "CompanyWebsite", "ProductWebsite",
			"SupportEMail", "SalesEMail", "TollFree" };
	
	/**
	 * These paths are computed once when the class loads, so a later change to server.home does
	 * not move them.
	 */
	public static String ela_home_dir = System.getProperty("server.home");
	public static String tray_img_dir   = ela_home_dir+File.separator+"images";
	public static String rebrand_img_dir = tray_img_dir+File.separator+"rebrand";
	public static String help_img_dir   = ela_home_dir+File.separator+"help"+File.separator+"images";
	public static String client_img_dir = ela_home_dir+File.separator+"webapps"+File.separator+"event"+File.separator+"images";
	public static String rebrand_file_loc = ela_home_dir+File.separator+"server"+File.separator+"conf";
		
	/**
	 * The casts unwrap the request to reach the multipart files, so the request must be the clean
	 * wrapper around a SecurityRequestWrapper. The casts sit outside both try blocks, so a
	 * ClassCastException is not turned into a status code.
	 */
	public static void updateRebrandingDetails(JSONObject reqJsonObject, HttpServletRequest request) throws BaseStatusCode{

		List<UploadedFileItem> items = ((SecurityRequestWrapper)((AntiSamyFilter.CleanServletRequest)request).getRequest()).getMultipartFiles();
		
		// Any exception from the size check is reported as FILE_SIZE_HIGH, whatever its cause.
		try{
			if(items.size() > 0){
				preCheckImages(items);
			}
		}catch(Exception e){
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_SIZE_HIGH);
		}
		
		try {
			// optBoolean yields false for a missing key. Images need the flag and at least one
			// uploaded file, while strings need only their flag.
			if(reqJsonObject.optBoolean("UPDATEIMAGE") && items.size() > 0){
				processImageDetails(request);
			}
			if(reqJsonObject.optBoolean("UPDATESTRING")){
				processStringDetails(request);
			}
			// One audit entry covers both parts and is written whenever either flag is true, even
			// if no image was actually uploaded.
			if(reqJsonObject.optBoolean("UPDATEIMAGE") || reqJsonObject.optBoolean("UPDATESTRING")){
				new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.SYSTEM_SETTINGS, AuditEntry.ActionType.MODIFIED), "Re-branding").commitEntry();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
		}
	}
	
	/**
	 * Files are restored first, then Rebranding.txt is removed, and only then is the rebranding
	 * hash repopulated. After that the logo flag is cleared in both the system configuration and
	 * ServerDetailsBean, and notifiers are refreshed.
	 */
	public static void revertChanges() throws BaseStatusCode{
		try {
				revertImagesToBase();
				revertStringsToBase();
				ProductBundle.getInstance().populateRebrandingHash();
				LOGGER.info("NOTE:::::Rebranding:::::Successfully Reverted");
				
				CommonUtil.updateSysConfiguration("isProductLogoRebranded",
						"false", true);
				ServerDetailsBean.getInstance().setIsProductLogoRebranded(false);
				NotificationManager.getInstance().refreshAllNotifiers();
				new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.SYSTEM_SETTINGS, AuditEntry.ActionType.MODIFIED), "Re-branding").commitEntry();
		} catch (Exception e) {
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
		}
	}
	
	/**
	 * copyFile skips a source that is absent, so any image never backed up is left as it is.
	 * Deleting the backup folder last makes isRebranded depend on Rebranding.txt alone.
	 */
	private static void revertImagesToBase(){
		String backupDir = client_img_dir+File.separator+"RebrandBackup";
		for(int i=0;i<REBRAND_IMAGES.length;i++){
			String imageName = REBRAND_IMAGES[i];
			copyFile(backupDir, client_img_dir, imageName, imageName);
		}
		for(int i=0;i<PREVIEW_IMAGES.length;i++){
			String previewName = PREVIEW_IMAGES[i];
			copyFile(backupDir, client_img_dir, previewName, previewName);
		}
		copyFile(backupDir, help_img_dir, "adv_logo.png", "adv_logo.jpg");
		copyFile(backupDir, help_img_dir, "syslog_logo.png", "syslog_logo.png");
		copyFile(backupDir, tray_img_dir, "tray_status_top.png", "tray_status_top.png");
		try{
			// A false status means some entry could not be removed; it is only logged.
			final boolean status = deleteDir(new File(backupDir));
			LOGGER.info("Rebranding::::::image back up directory has been removed :::::---> "+status);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Exceptions are printed and not rethrown, so revertChanges carries on even if the file or
	 * table update fails.
	 */
	private static void revertStringsToBase(){
		try{
			final File rebrandFile = new File(rebrand_file_loc+File.separator+"Rebranding.txt");
			ProductBundle bundle = ProductBundle.getInstance();
			if(rebrandFile.exists()){
				rebrandFile.delete();
			}
			// Once the override file is gone, the toll-free and support e-mail values the bundle
			// now reports are written back to SupportLinks.
			bundle.refreshString();
			String tollFree = bundle.getRebrandingString("TollFree");
			String supportEmail = bundle.getRebrandingString("SupportEMail");
			updateCommunityTables(tollFree,supportEmail);
			}
		catch(Exception ee){
			ee.printStackTrace();
		}
	}
	
	/**
	 * Deletes depth-first: children go before their directory. It stops at the first child that
	 * cannot be deleted and returns false, leaving the remaining entries in place. A plain file is
	 * simply deleted.
	 */
	private static boolean deleteDir(File backupDir) {
		if(backupDir.isDirectory())
		{
			String[] children = backupDir.list();
			for (int i=0; i<children.length; i++) {
				boolean success = deleteDir(new File(backupDir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return backupDir.delete();
	}
	
	
	
	/**
	 * The backup runs before any overwrite, so the originals are saved before the first rebrand
	 * changes them. A slot with no "rebrandImage"+i part keeps its current file.
	 */
	private static void processImageDetails(HttpServletRequest request){
		JSONObject imageDetails = null;
			
			takeBackupImages();
			try{
			for(int i=0;i<REBRAND_IMAGES.length;i++){
				String originalFile = REBRAND_IMAGES[i];
				
				UploadedFileItem uploadFile = ((SecurityRequestWrapper)((AntiSamyFilter.CleanServletRequest)request).getRequest()).getMultipartParameter("rebrandImage"+i);
				if(uploadFile != null){
					DiskFileItem fileItemList = uploadFile.getDiskFileItem();
					writeImageFile(new File(client_img_dir+File.separator+originalFile), fileItemList);
				}
			}
			
			// Copies come from client_img_dir after the uploads are written, so the help and tray
			// folders get the new versions. Sources that are missing are skipped.
			copyFile(client_img_dir, help_img_dir,"adv_logo.png","adv_logo.jpg");
			copyFile(client_img_dir, help_img_dir,"syslog_logo.png","syslog_logo.png");
			copyFile(client_img_dir, tray_img_dir,"tray_status_top.png","tray_status_top.png");
			
			File rebrandDir = new File(rebrand_img_dir);
			if(!rebrandDir.exists()){
				rebrandDir.mkdirs();
			}
			// A snapshot of the current rebrand images is kept under images/rebrand.
			for(int i=0;i<REBRAND_IMAGES.length;i++){
				String imageName = REBRAND_IMAGES[i];
				copyFile(client_img_dir, rebrand_img_dir, imageName, imageName);
			}
			LOGGER.info("NOTE:::::Rebranding:::::Successfully Rebranded");
			// The product-logo flag is set only when slot 1 (syslog_logo.png) got a part whose
			// content type starts with image/. Other uploads never set it, and only revertChanges
			// clears it.
			UploadedFileItem topBandLogo = ((SecurityRequestWrapper)((AntiSamyFilter.CleanServletRequest)request).getRequest()).getMultipartParameter("rebrandImage"+1);
			if(topBandLogo != null && !topBandLogo.getFieldName().isEmpty() && topBandLogo.getDiskFileItem().getContentType().startsWith("image/")){	
				CommonUtil.updateSysConfiguration("isProductLogoRebranded",
								"true", true);
				ServerDetailsBean.getInstance().setIsProductLogoRebranded(true);
				NotificationManager.getInstance().refreshAllNotifiers();
			}
			}catch(Exception e){
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	/**
	 * Integer division by 1,000,000 truncates. For example, 5,999,999 bytes gives 5 and passes,
	 * while 6,000,000 gives 6 and is rejected. The first oversized file ends the check.
	 */
	private static void preCheckImages(List<UploadedFileItem> items) throws RuntimeException{		
		items.iterator().forEachRemaining(file -> {
			Long size = file.getFileSize();
			if(size > 0){
				size = size / 1000000;
				if(size > 5){
					throw new RuntimeException("File size is high"); 
				}
			}
		});		
	}
	
	/**
	 * All values are read before anything is written. If SecurityFilter.checkXSS returns true for
	 * any value, the method returns quietly without saving, and the caller still writes its audit
	 * entry.
	 */
	private static void processStringDetails(HttpServletRequest request){
		String[] rebrandValues = new String[REBRAND_KEYS.length];
		for(int i=0;i<REBRAND_KEYS.length;i++){
			String rebrandValue = request.getParameter(REBRAND_KEYS[i]);
			if(SecurityFilter.checkXSS(rebrandValue)){
				return;
			}
			rebrandValues[i] = rebrandValue;
		}
		
		ProductBundle bundle = ProductBundle.getInstance();
		// The previous values are captured before the file is replaced, because they are the
		// fallback for fields left blank.
		Hashtable oldHash = bundle.getRebrandingHash();
		String reFile = rebrand_file_loc+File.separator+"Rebranding.txt";
		FileOutputStream fos = null;
		try{
			File rebrandFile = new File(reFile);
			// The file is recreated from scratch, and every key in REBRAND_KEYS is written to it.
			if(rebrandFile.exists()){
				rebrandFile.delete();
			}
			rebrandFile.createNewFile();
			Properties rebrandProp = new Properties();
			for(int i=0;i<REBRAND_KEYS.length;i++){
				String key = REBRAND_KEYS[i];
				String value = rebrandValues[i];
				// A null or empty field keeps its old value: from oldHash, or from the bundle when
				// there is no hash. Properties rejects null values, so a missing fallback throws
				// NullPointerException and the update fails.
				if(value == null || "".equals(value)){
					if(oldHash == null){
						rebrandProp.put(key,bundle.getRebrandingString(key));
					}else{
						rebrandProp.put(key, oldHash.get(key));
					}
				}else{
					rebrandProp.put(key, value);
				}
			}
			fos = new FileOutputStream(rebrandFile);
			rebrandProp.store(fos, null);
			// The bundle is repopulated only after the file is written, so the toll-free and
			// support e-mail copied to SupportLinks are the new values.
			bundle.populateRebrandingHash();
			String tollFree = bundle.getRebrandingString("TollFree");
			String supportEmail = bundle.getRebrandingString("SupportEMail");
			updateCommunityTables(tollFree,supportEmail);
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}finally{
			try{
				if(fos != null){
					fos.close();
				}
			}catch(Exception e){}
		}
	}
	
	/**
	 * The backup runs only once, because an existing folder is taken to mean the originals are
	 * already saved. Later updates do not overwrite it, so revert always returns to the state
	 * before the first rebrand.
	 */
	private static void takeBackupImages(){
		String backupDir = client_img_dir+File.separator+"RebrandBackup";
		File backDir = new File(backupDir);
		if(backDir.exists()){
			LOGGER.info("Rebranding::::::RebrandingORG.txt and image backup has been taken already:::::Not of FIRST time:::");
			return;
		}
		backDir.mkdirs();
		for(int i=0;i<REBRAND_IMAGES.length;i++){
			String imageName = REBRAND_IMAGES[i];
			copyFile(client_img_dir, backupDir, imageName, imageName);
		}
		for(int i=0;i<PREVIEW_IMAGES.length;i++){
			String previewName = PREVIEW_IMAGES[i];
			copyFile(client_img_dir, backupDir, previewName, previewName);
		}
	}
	
	/**
	 * Overwrites the destination file. A missing source is a silent no-op, and I/O errors are
	 * printed rather than thrown, so a partly written destination can remain. The destination
	 * folder must already exist.
	 */
	private static void copyFile(String srcDir, String destDir, String srcImage, String destImage){
		InputStream input = null;
		OutputStream output = null;
		try {
			
			File fone = new File(srcDir,srcImage);
			if(fone.exists()){
				input = new FileInputStream(fone);
				output = new FileOutputStream(new File(destDir,destImage));
				byte[] buf = new byte[1024];
				int len;
				while ((len = input.read(buf)) > 0) {
					output.write(buf, 0, len);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if(input != null){
					input.close();
				}
				if(output != null){
					output.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parts whose content type does not start with image/, or that have no file name, are ignored.
	 * The old file is deleted before the upload is streamed in, and write errors are only printed.
	 */
	private static void writeImageFile(File orgFile, DiskFileItem fileItemList){
		if(!fileItemList.getContentType().startsWith("image/")) {
			return;
		}
		
		String inputFile = fileItemList.getName();
		if(inputFile != null && !"".equals(inputFile)) {
			if(orgFile.exists()){
				orgFile.delete();				
			}
			InputStream input = null;
			OutputStream output = null;
			try{
				input = fileItemList.getInputStream();
				output = new FileOutputStream(orgFile);
				byte[] buf = new byte[1024];
				int len;
				while ((len = input.read(buf)) > 0) {
					output.write(buf, 0, len);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (input != null) {
						input.close();
					}
					if (output != null) {
						output.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Selects the SupportLinks rows for product eventlog_analyzer whose TAB_NAME is TollFree or
	 * ContactSupport. TollFree rows get the toll-free value in LINK and ContactSupport rows get
	 * the support e-mail. All changes are saved in one DataAccess.update, and failures are only
	 * logged.
	 */
	private static void updateCommunityTables(String tollFree, String supportEmail) {
		LOGGER.info("Going to update values in SupportLinks");
		// Variables for community link updation
		String communityTableName = "SupportLinks";
		String productNameColumn = "PRODUCT_NAME";
		String tabNameColumn = "TAB_NAME";
		String productName = "eventlog_analyzer";
		String tollFreeString = "TollFree";
		String contactSupport = "ContactSupport";
		String updateColumn   = "LINK";
		try{
			Criteria communityCriteria = new Criteria(Column.getColumn(communityTableName, productNameColumn), productName, QueryConstants.EQUAL);		
			Criteria communityCriteria1  = new Criteria(Column.getColumn(communityTableName, tabNameColumn), tollFreeString, QueryConstants.EQUAL);
			communityCriteria1 = communityCriteria1.or(new Criteria(Column.getColumn(communityTableName, tabNameColumn), contactSupport, QueryConstants.EQUAL));
			communityCriteria = communityCriteria.and(communityCriteria1);
			DataObject dobj = DataAccess.get(communityTableName, communityCriteria);
			Iterator supportLinkRowIterator = dobj.getRows(communityTableName);
			while(supportLinkRowIterator.hasNext()){
				Row supportLinkRow = (Row)supportLinkRowIterator.next();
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
		}catch (Exception ex) {
			LOGGER.severe("Exception while updating values in supportLink : " + ex.toString());
		}
	}
	/**
	 * A string-only update creates just Rebranding.txt, while an image update creates just the
	 * backup folder, so either one alone counts as rebranded.
	 */
	public static boolean isRebranded(){
		String backupDir = client_img_dir+File.separator+"RebrandBackup";
		File backDir = new File(backupDir);
		if(backDir.exists()){
			return true;
		}
		backupDir = rebrand_file_loc+File.separator+"Rebranding.txt";
		backDir = new File(backupDir);
		if(backDir.exists()){
			return true;
		}
		return false;
	}
}
