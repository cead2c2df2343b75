/*
 * Binds one servlet request and response to the logged-in user's session and exposes the context
 * that request handlers need. Unless validation is switched off, the constructor first checks that
 * the session holds a credential that has not been invalidated for its user. init then resolves
 * locale, time zone, view ID, access resource and role, caching the view ID and user type in the
 * session for later requests. Any failed check ends construction with an ACCESS_DENIED
 * ServletException. The other methods read the body and parameters, rebuild strings sent as JSON
 * arrays of byte values, and write text or binary responses.
 */
package com.calvodex.ela.webclient.ember.common.request.handlers;

import com.adventnet.authentication.Credential;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.delegation.info.RoleInfoUtil;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.servlet.data.custom.global.GetGlobalData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientRequestHandler {
    private HttpServletRequest request = null;

    private HttpServletResponse response = null;

    private HttpSession session = null;

    private Long loginID = null;

    private Long userID = null;

    private Long viewID = null;

    private TimeZone timeZone = null;

    private Locale locale = null;

    private Credential credential = null;

    private UserAccessResource userAccessResource = null;

    /**
     * Keys that resolveDefaultEncytdFields always passes through decryptRequestString, before any
     * caller-supplied keys.
     */
    private static final String[] DEFAULT_ENCRYPTEDFIELDS = new String[]{"USERNAME", "PASSWORD", "PORT", "ACCESS_KEY", "SECRET_KEY", "ACCESS_TOKEN"};

    private DelegationRoleContainer.UserRole userRole = null;

    private static final Logger LOGGER = Logger.getLogger(ClientRequestHandler.class.getName());

    public ClientRequestHandler(HttpServletRequest req, HttpServletResponse response) throws ServletException {
        this(req, response, true);
    }

    public ClientRequestHandler(HttpServletRequest req, HttpServletResponse response, boolean validate) throws ServletException {
        this.request = req;
        this.response = response;
        this.session = req.getSession();
        if (this.session == null) {
            LOGGER.info("Session value recived as null");
            throw new ServletException(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED).resolveDisplayText(null));
        }
        // With validate false, the credential check and init are skipped. This leaves userID,
        // loginID, locale, viewID, role and access resource null unless set through the setters.
        if (validate) {
            if (!validate())
                throw new ServletException(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED).resolveDisplayText(null));
            init();
        }
    }

    /**
     * Returns false rather than throwing, so the constructor raises the single ACCESS_DENIED
     * error. A value of the wrong type is treated like a missing credential.
     */
    private boolean validate() throws ServletException {
        Object credential = getSessionAttribute("com.adventnet.authentication.Credential");
        if (credential == null || !(credential instanceof Credential)) {
            LOGGER.info("Undefined Credentials");
            return false;
        }
        this.credential = (Credential) credential;
        // When TechnicianUtil reports the session invalidated for this user and creation time, the
        // session itself is invalidated before refusing, so later requests in it fail too.
        if (TechnicianUtil.isSessionInvalidated(this.credential.getUserId(), this.session.getCreationTime())) {
            LOGGER.info("Session of a disabled or deleted user ended");
            this.session.invalidate();
            return false;
        }
        return true;
    }

    /**
     * userID must be set before the view and access-resource lookups below, since both take it.
     */
    private void init() throws ServletException {
        this.locale = (Locale) getSessionAttribute("USER_LOCALE");
        this.userID = this.credential.getUserId();
        this.loginID = this.credential.getLoginId();
        this.timeZone = CommonUtil.getTimezoneFromOffset((String) getSessionAttribute("clientTimeZoneID"));
        try {
            // A cached NEWMODEL_DYNAMICSOURCE_VIEWID wins. Otherwise the last selected view name
            // is converted and cached for later requests. With neither, DEFAULT_VIEW_ID is used
            // without caching.
            Object newModelViewID = getSessionAttribute("NEWMODEL_DYNAMICSOURCE_VIEWID");
            if (newModelViewID == null) {
                String viewName = (String) getSessionAttribute(GetGlobalData.EMBERDYNAMICVALUES + "lastSelectedViewName");
                if (viewName != null) {
                    this.viewID = RoleInfoUtil.getNewModelViewID(this.userID, viewName);
                    setSessionAttribute("NEWMODEL_DYNAMICSOURCE_VIEWID", this.viewID);
                } else {
                    this.viewID = RoleInfoUtil.DEFAULT_VIEW_ID;
                }
            } else {
                this.viewID = (Long) newModelViewID;
            }
        } catch (Exception exp) {
            // A failed lookup or cast is only logged, so viewID can stay null and the
            // access-resource lookup still runs with it.
            LOGGER.info("Exception in selectedView conversion : " + exp.getMessage());
        }
        try {
            this.userAccessResource = UserAccessResource.getUserAccessResource(this.userID, this.viewID);
        } catch (Exception exp) {
            LOGGER.info("Exception in resource allocation : " + exp.getMessage());
        }
        // Null here both when the lookup threw and when it returned null, and either way the
        // request is refused.
        if (this.userAccessResource == null) {
            throw new ServletException(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED).resolveDisplayText(this.locale));
        }
        // After the first TechnicianUtil lookup, the type is read from the session for the rest of
        // that session.
        String userType = (String) getSessionAttribute("USER_TYPE");
        if (userType == null) {
            userType = TechnicianUtil.getUserType(this.userID);
            if (userType == null) {
                LOGGER.info("Unable to find userType connection rejected");
                throw new ServletException(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED).resolveDisplayText(this.locale));
            }
            this.session.setAttribute("USER_TYPE", userType);
        }
        // The comparison ignores case, and any other type, such as "Guest" or an unrecognised
        // value, becomes GUEST.
        if (userType.equalsIgnoreCase("Administrator")) {
            this.userRole = DelegationRoleContainer.UserRole.ADMIN;
        } else if (userType.equalsIgnoreCase("Operator")) {
            this.userRole = DelegationRoleContainer.UserRole.OPERATOR;
        } else {
            this.userRole = DelegationRoleContainer.UserRole.GUEST;
        }
    }

    /**
     * Reads until end of stream and wraps exactly the bytes read, so the limit equals the body
     * length; an empty body gives a zero-capacity buffer. The stream is closed in every case,
     * consuming the body.
     */
    public ByteBuffer getRequestAsByteBuffer() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ServletInputStream inputStream = null;
        try {
            inputStream = this.request.getInputStream();
            int data = inputStream.read();
            if (data == -1)
                return ByteBuffer.allocate(0);
            do {
                baos.write((byte) data);
                data = inputStream.read();
            } while (data != -1);
        } catch (Exception e) {
            // return whatever was read before the failure
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (Exception exception) {
                }
        }
        return ByteBuffer.wrap(baos.toByteArray());
    }

    public HttpSession getSession() {
        return this.session;
    }

    public HttpServletRequest getRequest() {
        return this.request;
    }

    public Long getUserID() {
        return this.userID;
    }

    public Long getViewID() {
        return this.viewID;
    }

    public TimeZone getTimeZone() {
        return this.timeZone;
    }

    public Locale getLocale() {
        return this.locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getDateFormat() {
        return this.request.getParameter("dateFormat");
    }

    public String getRequestParameter(String key) {
        return this.request.getParameter(key);
    }

    public Object getRequestAttribute(String key) {
        return this.request.getAttribute(key);
    }

    public Object getSessionAttribute(String key) {
        return this.session.getAttribute(key);
    }

    public void setSessionAttribute(String key, Object value) {
        this.session.setAttribute(key, value);
    }

    public Credential getCredential() {
        return this.credential;
    }

    public void setCredential(Credential credential) {
        this.credential = credential;
    }

    public void writeResponse(String responseString) throws IOException {
        // The encoding is set before getWriter because a servlet response ignores
        // character-encoding changes once the writer has been obtained.
        this.response.setCharacterEncoding(ServerDetailsBean.getInstance().getResponseEncoding());
        this.response.getWriter().println(responseString);
    }

    public void writeResponse(ByteBuffer buffer) throws IOException {
        // Writes the whole backing array regardless of position and limit, which fits buffers from
        // getRequestAsByteBuffer but not sliced or partly read ones.
        this.response.getOutputStream().write(buffer.array());
    }

    public void writeResponse(byte[] data) throws IOException {
        this.response.getOutputStream().write(data);
    }

    public void setContentType(ResponseType tyep) {
        if (this.response != null)
            this.response.setContentType(tyep.getResponseType());
    }

    public ResponseType getContentType() {
        return ResponseType.get(this.response.getContentType());
    }

    public DelegationRoleContainer.UserRole getUserRole() {
        return this.userRole;
    }

    public void setUserRole(DelegationRoleContainer.UserRole userRole) {
        this.userRole = userRole;
    }

    public String decryptRequestParameter(String parameter) {
        String param = getRequestParameter(parameter);
        return decryptRequestString(param);
    }

    /**
     * The first element is the byte count. The input comes back unchanged when it is null, empty,
     * not a JSON array, or has a count outside 0 to length-1. The bytes are decoded with the
     * server's URL encoding.
     */
    public String decryptRequestString(String parameter) {
        if (parameter == null || parameter.isEmpty())
            return parameter;
        try {
            JSONArray sArray = new JSONArray(parameter);
            // first entry is the byte count, the bytes follow at growing offsets
            int byteCount = sArray.getInt(0);
            if (byteCount < 0 || byteCount > sArray.length() - 1)
                throw new IllegalArgumentException("Invalid byte count : " + byteCount);
            byte[] barray = new byte[byteCount];
            try {
                int itr = 0;
                // The index grows by the number of bytes already read, so byte k comes from
                // position 1 + k(k+1)/2. For example, [3,65,66,0,67] reads positions 1, 2 and 4 to
                // give 65, 66 and 67. If the loop would write past byteCount, the exception is
                // printed and the bytes gathered so far are decoded. Unfilled slots stay zero, so
                // [4,65,66,0,67] ends with a zero byte.
                for (int index = 1; index < sArray.length(); index += itr) {
                    barray[itr] = (byte) sArray.getInt(index);
                    itr++;
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            String encoding = ServerDetailsBean.getInstance().getURLEncoding();
            return new String(barray, encoding);
        } catch (Exception exp) {
            LOGGER.info("Exception in requested field decryption : " + exp.getMessage());
            return parameter;
        }
    }

    /**
     * Each present, non-null key is replaced in place by its decoded value, and a failure on one
     * key is logged without stopping the rest. A key in both lists is passed through
     * decryptRequestString twice.
     */
    public void resolveDefaultEncytdFields(JSONObject json, String... others) {
        for (String key : DEFAULT_ENCRYPTEDFIELDS) {
            if (!json.isNull(key)) {
                try {
                    json.put(key, decryptRequestString(json.getString(key)));
                } catch (Exception e) {
                    LOGGER.info("Exception in default field decryption : " + e.getMessage());
                }
            }
        }
        if (others != null)
            for (String key : others) {
                if (!json.isNull(key))
                    try {
                        json.put(key, decryptRequestString(json.getString(key)));
                    } catch (Exception e) {
                        LOGGER.info("Exception in default field decryption : " + e.getMessage());
                    }
            }
        LOGGER.fine("Completed default field decryption");
    }

    public UserAccessResource getUserAccessResource() {
        return this.userAccessResource;
    }

    /**
     * Matches only when the attribute equals the String "true"; a Boolean true attribute gives
     * false.
     */
    public boolean isLog360Request() {
        if (this.request.getAttribute("isLog360Request") != null && this.request.getAttribute("isLog360Request").equals("true"))
            return true;
        return false;
    }

    public void setUserAccessResource(UserAccessResource userAccessResource) {
        this.userAccessResource = userAccessResource;
    }

    public Long getLoginID() {
        return this.loginID;
    }

    public boolean isAdministrator() {
        return this.userRole == DelegationRoleContainer.UserRole.ADMIN;
    }
}
