/*
 * Accepts an uploaded icon file and writes it into the icons folder under server.home, but only if
 * its content type starts with image/, ImageIO can decode it, it is at most 18 by 18 pixels, and
 * its extension is one ImageIO can read. Rejections are only logged, except oversize, which also
 * sets an error key for the view; every path forwards to "image".
 */
package com.adventnet.sa.webclient;

import com.adventnet.iam.security.UploadedFileItem;
import com.adventnet.sa.server.util.CommonUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ImageAction extends Action {

    private static final Logger LOGGER = Logger.getLogger(ImageAction.class.getName());
    // --------------------------------------------------------- Public Methods  

    /**
     * Uploads an icon image of at most 18x18 pixels
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return <code>ActionForward</code>
     * @throws Exception
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // With no imgFile part in the request, nothing is checked or saved.
        UploadedFileItem uploadItem = CommonUtil.getFileItemFromRequest(request, "imgFile");//No I18N
        if (uploadItem != null) {
            DiskFileItem item = uploadItem.getDiskFileItem();
            String image_type = item.getContentType();

            LOGGER.log(Level.FINER, "In ImageAction ");

            if (form == null) {
                System.err.println(" $$$$$$ ERROR Form is NULL In ImageAction ");
            }
            LOGGER.log(Level.FINE, "{0}", form);

            LOGGER.log(Level.FINER, "DEBUG: ImageAction form is  {0}", form);
            if (!image_type.startsWith("image/")) {  // NO I18N
                LOGGER.log(Level.INFO, "Uploaded file is not an image");
            } else {
                BufferedImage image;
                try (InputStream imageInput = item.getInputStream()) {
                    // ImageIO.read returns null when no registered reader recognizes the data;
                    // try-with-resources closes this stream before saveImageFile opens a new one.
                    image = ImageIO.read(imageInput);
                }

                if (image == null) {
                    LOGGER.log(Level.INFO, "Uploaded file is not an image");
                } else if (image.getWidth() <= 18 && image.getHeight() <= 18) {
                    saveImageFile(item);
                } else {
                    request.setAttribute("error", "Imageupload.max_dimensions");
                    LOGGER.log(Level.INFO, "Uploaded image size exceeds max dimensions");
                }
            }

        }
        return mapping.findForward("image"); //NO I18N
    }

    /**
     * This method is to save the image file to webapps/event/icons
     * folder
     */
    private void saveImageFile(FileItem imgFile) throws Exception {
        String image_name = imgFile.getName();
        String imageDir = System.getProperty("server.home") + File.separator + "webapps" + File.separator + "event" + File.separator + "icons";
        String base_name = new File(image_name).getName();
        // Takes the text after the last dot, lowercased, e.g. "Logo.PNG" gives "png"; a name with
        // no dot yields the whole name, which must then match a reader suffix.
        String extension = base_name.substring(base_name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (!Arrays.asList(ImageIO.getReaderFileSuffixes()).contains(extension)) {
            LOGGER.log(Level.INFO, "Uploaded file name does not have an image extension");
            return;
        }

        InputStream input = null;
        OutputStream output = null;
        try {
            input = imgFile.getInputStream();
            // Keep only the file name so the upload cannot leave the icons folder
            output = new FileOutputStream(new File(imageDir, new File(image_name).getName()));
            // Copies 1024 bytes at a time until read returns -1 at end of stream.
            byte[] buf = new byte[1024];
            int len;
            while ((len = input.read(buf)) > 0) {
                output.write(buf, 0, len);
            }
        } catch (Exception e) {
            // Write failures are printed, not rethrown, so the caller sees no failure.
            e.printStackTrace();
        } finally {
            try {
                input.close();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
