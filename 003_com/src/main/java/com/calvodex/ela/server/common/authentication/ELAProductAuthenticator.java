/*
 * Answers whether a user is an administrator in the application's own domain, either for the
 * current request's user or for a given login name and password. Both overloads resolve the user
 * id in the application domain and defer to TechnicianUtil.isAdministrator. Any exception is
 * printed and turned into false.
 */
package com.calvodex.ela.server.common.authentication;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.calvodex.ads.fw.authentication.ADSProductAuthenticator;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;

import javax.servlet.http.HttpServletRequest;

public class ELAProductAuthenticator extends ADSProductAuthenticator {

    public Boolean isProductSuperAdmin(HttpServletRequest httpServletRequest) {
        try{
            // Stays empty when there is no current credential, so the domain comparison below
            // fails and the result is false.
            String domainName="";
            if(AuthUtil.getUserCredential()!=null) 
            {
                Credential userCredential= AuthUtil.getUserCredential();
                domainName=userCredential.getDomainName();
            }
            String  loginName = httpServletRequest.getUserPrincipal().getName();
            if(domainName.equalsIgnoreCase(CommonUtil.getApplicationDomainName())) {
                Long userId =  CommonUtil.getUserId(loginName, CommonUtil.getApplicationDomainName());
                return TechnicianUtil.isAdministrator(userId);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }
        return false;
   }

   public Boolean isProductSuperAdmin(String loginName, String password) {
        try{
            // The password is checked first through the inherited isValidProductUser, and invalid
            // credentials give false.
            if(isValidProductUser(loginName, password)) {
                Long userId =  CommonUtil.getUserId(loginName, CommonUtil.getApplicationDomainName());
                return TechnicianUtil.isAdministrator(userId);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }
        return false;
   }
}
