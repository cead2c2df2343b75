package com.adventnet.sa.webclient.api;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.dbsync.domain.DomainSyncHandler;
import com.calvodex.ads.fw.api.RestAPIAuthorization;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ELAAPIAuthorization implements RestAPIAuthorization {

    private Logger logger = Logger.getLogger("ELAAPIAuthorization");

    private DataObject accountDO;

    private String serviceName = "System";

    @Override
    public boolean isAuthorized(HttpServletRequest request) throws Exception {
        boolean isValidReq = true;
        String requestAPI = request.getRequestURI();
        String userName = request.getParameter("userName");
        String domainName = request.getParameter("domainName");
        String isProductUser=request.getParameter("isProductUser");
        HttpSession session = request.getSession();
        Credential credential = (Credential) session.getAttribute("com.adventnet.authentication.credential");
        if("true".equalsIgnoreCase(isProductUser)) {
            domainName = "EventLog Authentication";
        }
        logger.log(Level.INFO, "requestAPI " + requestAPI + " userName : " + userName + " domainName : " + domainName);
        if (requestAPI.contains("GetDashboard")) {
            if( isDistributedDashRequest()){
                //If it is a distributed setup request
                logger.log(Level.INFO, "Distributed request failed");
                throw new Exception(ELAAPIErrorHandler.DISTRIBUTED_DASHBOARD);
            }
            if(!"EventLog Authentication".equalsIgnoreCase(domainName)){
                Properties domainProp = DomainSyncHandler.getDomainDetails(domainName);
                if(domainProp == null || domainProp.isEmpty()){
                    logger.log(Level.INFO, "Domain authentication failed");
                    throw new Exception(ELAAPIErrorHandler.NO_USER_FOUND);
                }
                domainName = domainProp.getProperty("DOMAIN_FLAT_NAME");
            }
            accountDO = AuthDBUtil.getAccountDO(userName, serviceName, domainName);
            isValidAccount(accountDO);
        } else if(requestAPI.contains("GetURIResponse")){
            Boolean isResource = Boolean.parseBoolean(request.getParameter("isResource"));
            String url = request.getParameter("url");
            logger.log(Level.INFO, "URL="+url);
            logger.log(Level.INFO, "isResource="+isResource);
            if(!isResource){
                if(!"EventLog Authentication".equalsIgnoreCase(domainName)){
                    Properties domainProp = DomainSyncHandler.getDomainDetails(domainName);
                    if(domainProp == null || domainProp.isEmpty()){
                        logger.log(Level.INFO, "Domain authentication failed");
                        throw new Exception(ELAAPIErrorHandler.NO_USER_FOUND);
                    }
                    domainName = domainProp.getProperty("DOMAIN_FLAT_NAME");
                }
                accountDO = AuthDBUtil.getAccountDO(userName, serviceName, domainName);
                isValidAccount(accountDO);
            }
        }else if(requestAPI.contains("/RestAPI/WC/ProxySettings") ||requestAPI.contains("/RestAPI/WC/SMSSettings")){
            ClientRequestHandler clientRequestHandler = new ClientRequestHandler(request,null);
            if(clientRequestHandler.getUserRole()!= DelegationRoleContainer.UserRole.ADMIN){
                throw new Exception(ELAAPIErrorHandler.ACCESS_DENIED);
            }
        }
        return isValidReq;
    }

    private boolean isDistributedDashRequest(){
        boolean isDistributedRequest= false;
        String enterpriseTxt= System.getProperty("server.home")+File.separator+"enterprise.txt";
        File enterpriseTxtFile = new File(enterpriseTxt);
        if(enterpriseTxtFile.exists()){
            isDistributedRequest = true;
        }
        return isDistributedRequest;
    }

    private void isValidAccount(DataObject accountDO) throws Exception, DataAccessException {
        List<String> tables = new ArrayList<>();
        tables.add("AaaAccount");
        tables.add("AaaPassword");
        tables.add("AaaUserStatus");
        for (String list : tables) {
            if (!this.accountDO.containsTable(list)) {
                logger.log(Level.INFO, "Account validation failed");
                throw new Exception(ELAAPIErrorHandler.NO_USER_FOUND);
            }
            if("AaaUserStatus".equals(list) && this.accountDO.containsTable(list)) {
                String status = (String)this.accountDO.getFirstValue("AaaUserStatus", "STATUS");
                if (status.equals("DISABLED")) {
                    logger.log(Level.INFO, "User is disabled");
                    throw new Exception(ELAAPIErrorHandler.NO_USER_FOUND);
                }
            }
        }
    }
}
