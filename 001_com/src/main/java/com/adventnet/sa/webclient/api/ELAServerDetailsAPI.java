package com.adventnet.sa.webclient.api;

import com.calvodex.ads.fw.util.CommonUtil;
import com.zoho.za.commons.utils.properties.PropertiesHandler;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.utils.DAEUtils;
import com.zoho.za.dae.utils.ESClusterUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ELAServerDetailsAPI extends HttpServlet {

    private static final long serialVersionUID = -849114239420001788L;
    private static final Logger LOGGER = Logger.getLogger(ELAServerDetailsAPI.class.getName());

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        boolean IS_ELA_DISTRIBUTED = false;

        JSONObject jsonresponse = new JSONObject();

        try {

            String enterpriseTxt = System.getProperty("server.home") + File.separator + "enterprise.txt";
            File enterpriseTxtFile = new File(enterpriseTxt);

            if (enterpriseTxtFile.exists()) {
                IS_ELA_DISTRIBUTED = true;
            }

            String esSupported = CommonUtil.getProductParamValue("ELASTICSEARCH_SUPPORTED");

            jsonresponse.put("ELASTICSEARCH_SUPPORTED",esSupported == null ? false : esSupported);
            if(esSupported != null && Boolean.parseBoolean(esSupported) && !DAEUtils.isBundled) {

                jsonresponse.put("CHILD_NODE_NAME", ESClusterUtil.getLocalhostNodeName());
                jsonresponse.put("ES_TCP_PORT", Node.getDaeProperties().getProperty("node.transport.local.port"));

                String elaserverOS = System.getProperty("os.name").contains("Windows") ? "Windows" : "Linux";
                jsonresponse.put("ELA_SERVER_OS", elaserverOS);
                if (!DAEUtils.isBundled && elaserverOS.equalsIgnoreCase("Windows")) {
                    jsonresponse.put("SHARED_REPO_LOCATION", DAEUtils.getSharedRepoPath());
                }

            }

            jsonresponse.put("IS_ELA_DISTRIBUTED", IS_ELA_DISTRIBUTED);
            jsonresponse.put("BUILD_NUMBER", Integer.parseInt(PropertiesHandler.getPropertyValue(DAEUtils.PRODUCT_FOLDER_PATH+File.separator+"troubleshooting"+File.separator+"build.properties","buildnumber").toString()));

            LOGGER.log(Level.INFO, "ELA server details is : " + jsonresponse.toString());

            response.setContentType("text/html");

            PrintWriter out = response.getWriter();
            out.println(jsonresponse);
            out.flush();

        } catch(Exception exp){
            exp.printStackTrace();
        }
    }

}
