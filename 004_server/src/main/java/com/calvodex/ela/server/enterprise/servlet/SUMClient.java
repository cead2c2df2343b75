/*
 * Runs the sum script on a distributed server when asked, and only when the server.type property
 * is "DS". The process parameter selects UP, NC or DOWN, and any other value is ignored. UP first
 * writes the request body to Patch/patch.ppm and runs the script only if that file's MD5 matches
 * the supplied checksum. DOWN may append a revert version that has been character-checked. The
 * script is launched through RunCmd with the console flag and the process name as arguments.
 */
package com.calvodex.ela.server.enterprise.servlet;

import com.calvodex.ads.fw.security.CipherUtil;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.enterprise.RunCmd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.logging.Level;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SUMClient extends HttpServlet {
    
    public SUMClient() {}
        
    public void doGet(HttpServletRequest req, HttpServletResponse res) {
        processRequest(req, res);
    }
    
    public void doPost(HttpServletRequest req, HttpServletResponse res) {
        processRequest(req, res);
    }
    
    private void processRequest(HttpServletRequest req, HttpServletResponse res) {
        
        if(!"DS".equals(System.getProperty("server.type"))) {
			DistributedSystemProperties.LOGGER.log(Level.SEVERE, "SUMClient :: Installation is not of type Distributed Server");
			return;
        }
        
        // The flag defaults to "true" when the property is unset and becomes the script's first
        // argument.
        boolean isConsole = "true".equals(System.getProperty("jboss.shutdown.forceHalt", "true"));
        
        String process = req.getParameter("process");
        
        if("UP".equals(process) || "NC".equals(process) || "DOWN".equals(process) ) {
            
            // Produces arguments such as "true UP", or "false DOWN" before any version is added.
            String arg = isConsole + " " + process;
            
            try {
                if("UP".equals(process)) {
                    boolean receivedStatus = receivePatchFile(req, res);
                    if(!receivedStatus) {
                        return;
                    }
                }
                
                else {
                    if("DOWN".equals(process)) {
                        String revertVersion = req.getParameter("revertVer");
                        // A null revertVer makes isVersionString throw; the catch below then lets
                        // DOWN run without a version.
                        if(isVersionString(revertVersion))
                            arg += " \"" + revertVersion + "\"";
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
                // Only UP stops on an exception; NC and DOWN still run the script.
                if("UP".equals(process)) {
                    return;
                }
            }
            patchProcess(arg);
        }
    }
    
    /**
     * Accepts letters, digits, '.', '_' and '-', e.g. "11.0_2-b", so the value can be quoted into
     * a command line; an empty string passes.
     */
    private static boolean isVersionString(String value) {
        for(int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if(!Character.isLetterOrDigit(ch) && ch != '.' && ch != '_' && ch != '-') {
                return false;
            }
        }
        return true;
    }
    
    private void patchProcess(String arg) {
        final String osname = System.getProperty("os.name", "Windows");
        String sumbat = null;
        
        // os.name defaults to "Windows", so an unset property picks sum.bat; only on Windows is
        // the script path quoted.
        if(osname.startsWith("Win")) {
            sumbat = "\"" + System.getProperty("user.dir") + File.separator + "sum.bat\" " + arg;
        }
        
        else {
            sumbat = "sh " + System.getProperty("user.dir") + File.separator + "sum.sh " + arg;
        }
        
        new RunCmd(sumbat).start();
    }
    
    /**
     * Saves the whole request body to server.home/Patch/patch.ppm, replacing any earlier file. It
     * returns true only when ppm_AS_md5sum is non-empty and equals the MD5 of the saved file. The
     * ppm_md5sum_check response header is set only when that parameter is non-empty.
     */
    private boolean receivePatchFile(HttpServletRequest req, HttpServletResponse res) throws Exception {
        boolean md5sumMatch = false;
        final File ff = new File(System.getProperty("server.home") + File.separator + "Patch");
        if(!ff.exists()) {
            // mkdir does not create parents, so a missing server.home directory makes this fail
            // and the patch is refused.
            if(!ff.mkdir()) {
                DistributedSystemProperties.LOGGER.log(Level.SEVERE, "SUMClient :: Err while creating dir structure: "+ff.getAbsolutePath());
                return false;
            }
        }
        
        final byte[] b = new byte[1024];
        int c = -1;
        String ppmFilePath = System.getProperty("server.home") + File.separator + "Patch" + File.separator + "patch.ppm";
        // Opened outside the try, so a failure to create the file propagates to processRequest,
        // which returns for UP.
        FileOutputStream fos = new FileOutputStream(ppmFilePath);
        InputStream is = req.getInputStream();
        try {
            while((c = is.read(b)) != -1) {
                fos.write(b, 0, c);
            }
            fos.flush();
        }
        
        catch(Exception e) {
            // A copy error is only printed; the checksum is still computed on the partial file.
            e.printStackTrace();
        }
        
        finally {
            try {
                fos.close();
                is.close();
                DistributedSystemProperties.LOGGER.log(Level.SEVERE, "SUMClient :: Buildcompatibility: Patch received completely");

                String ppm_AS_md5sum = req.getParameter("ppm_AS_md5sum");

                String ppm_MS_md5sum = CipherUtil.getMD5Sum(new File(ppmFilePath));
                DistributedSystemProperties.LOGGER.log(Level.SEVERE, "SUMClient.receivePatchFile - ppm_AS_md5sum : "+ppm_AS_md5sum+", ppm_MS_md5sum : "+ppm_MS_md5sum);
                // A missing or empty checksum sets no header and leaves the result false, so the
                // patch never runs.
                if((ppm_AS_md5sum != null) && (!ppm_AS_md5sum.isEmpty())) {
                    if((ppm_MS_md5sum != null) && (ppm_MS_md5sum.equals(ppm_AS_md5sum))) {
                        md5sumMatch = true;
                        res.setHeader("ppm_md5sum_check", String.valueOf(true));
                    }
                    else {
                        res.setHeader("ppm_md5sum_check", String.valueOf(false));
                        DistributedSystemProperties.LOGGER.log(Level.INFO, "SUMClient.processRequest - receivePatchFile : Skipping PPM process due to md5 mismatch");
                    }
                }
            }
            
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        
        return md5sumMatch;
    }
    
}
