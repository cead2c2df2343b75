/*
 * Serves logon settings as JSON through Struts dispatch methods. The read path combines captcha
 * settings and block-user settings into one object under the keys CAPTCHA_SETTINGS and
 * BLOCKUSER_SETTINGS. The update path expects those same keys in the logonDetails parameter and
 * passes each part to its own handler. It then turns the two handler replies into a single status.
 * Both methods write the response body directly rather than rendering a view.
 */
package com.calvodex.ela.server.settings;

import com.calvodex.ads.fw.authentication.AuthConfigHandler;
import com.calvodex.ads.fw.captcha.CaptchaHandler;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.json.JSONObject;

public class LogonSettings extends DispatchAction
{

    private static final Logger LOGGER = Logger.getLogger(LogonSettings.class.getName());

    public LogonSettings()
    {
        super();
    }

    public ActionForward getLogonSettings(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    {
        try
        {
            JSONObject logonSettings=new JSONObject();
            logonSettings.put("CAPTCHA_SETTINGS",CaptchaHandler.getLogonCaptchaSettings());
            logonSettings.put("BLOCKUSER_SETTINGS",AuthConfigHandler.getBlockUserSettings());
            CommonUtil.setResponseText(response,logonSettings.toString());
        }
        catch(Exception e)
        {
            // On any exception the client receives an error key, eSTATUS, instead of settings
            // data.
            CommonUtil.setResponseText(response,"{\"eSTATUS\":\"ads.admin.logonsettings.get.error\"}");
            LOGGER.log(Level.INFO,"Exception while getting logon settings",e);
        }
        // The body has already been written, so no named forward is looked up.
        return actionMapping.findForward(null);
    }

    public ActionForward updateLogonSettings(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    {
        try
        {
            // A missing parameter becomes "{}", whose length is 0, so neither handler is called
            // and an empty object "{}" is written.
            String logonDetails =
                    request.getParameter("logonDetails") != null ? request.getParameter("logonDetails") : "{}";

            JSONObject logonSettings = new JSONObject(logonDetails);
            JSONObject status = new JSONObject();
            if(logonSettings.length() != 0)
            {
                // getJSONObject throws if either key is absent, which skips to the catch block.
                JSONObject captchaResponse=CaptchaHandler.updateLogonCaptchaSettings(logonSettings.getJSONObject("CAPTCHA_SETTINGS"));
                JSONObject blockUserResponse=AuthConfigHandler.updateBlockUserSettings(logonSettings.getJSONObject("BLOCKUSER_SETTINGS"));
                // If both handlers report sSTATUS the result is success, and if neither does it is
                // error. If exactly one does, it is a warning, for example when captcha is saved
                // but block-user is not.
                if(captchaResponse.has("sSTATUS") && blockUserResponse.has("sSTATUS"))
                {
                  status.put("sSTATUS","ads.admin.logonsettings.success");
                }
                else if(!captchaResponse.has("sSTATUS") && !blockUserResponse.has("sSTATUS"))
                {
                    status.put("eSTATUS","ads.admin.logonsettings.error");
                }
                else
                {
                    status.put("wSTATUS","ads.admin.logonsettings.warning");
                }
            }
            CommonUtil.setResponseText(response, status.toString());
        }
        catch (Exception e)
        {
            // No response text is written on this path, only the log entry.
            LOGGER.log(Level.INFO,"Exception while updating logon details",e);
        }
        return actionMapping.findForward(null);
    }
}
