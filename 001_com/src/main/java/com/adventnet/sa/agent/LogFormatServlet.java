/*
 * Serves parser log-format data to agents over HTTP GET, chosen by the mode parameter. getformats
 * and getApplicationList return a whole table (Parser_LogFormats or AppResources) as XML,
 * encrypted as one string. download writes one XML file per agent-supported format into a
 * per-agent folder under <server.home>/data/logFormats, zips that folder in memory, deletes it and
 * sends the zip as LOGFORMATS.ZIP. The build, zip and delete steps run under one lock on the
 * class, so two downloads through this servlet do not interleave on a folder.
 */
package com.adventnet.sa.agent;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.EnDecryptImplSingleton;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.Do2XmlConverter;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.util.IOUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Element;

public class LogFormatServlet extends HttpServlet{
    private static final Logger LOGGER = Logger.getLogger(LogFormatServlet.class.getName());  
   
  public void doGet(HttpServletRequest request , HttpServletResponse response) throws IOException {
        
      try {      
          
            String mode = request.getParameter("mode");
            // A missing mode parameter throws here and ends in the catch block as a 500; an
            // unknown mode writes nothing and returns an empty response.
            if(mode.equals("getformats")) {              
                response.setContentType("text/xml");  
                SelectQueryImpl query = new SelectQueryImpl(new Table("Parser_LogFormats"));
                query.addSelectColumn(new Column("Parser_LogFormats", "*"));              
                DataObject doo = DataAccess.get(query);
                
                // Every row and column of the table is read, with no filter.
                encryptResult(doo, response);
                
                  
            } else if(mode.equals("getApplicationList")) {
                
                response.setContentType("text/xml");  
                SelectQueryImpl query = new SelectQueryImpl(new Table("AppResources"));
                query.addSelectColumn(new Column("AppResources", "*"));
                DataObject doo = DataAccess.get(query);
                
                encryptResult(doo, response);
                
            }  else if(mode.equals("download")) {

                String agentid = request.getParameter("agent_id");
                // the agent id must not lead the working directory outside logFormats
                if(agentid != null && (agentid.contains("/") || agentid.contains("\\") || agentid.contains(".."))) {
                    // A rejected id returns with no body and the default status.
                    return;
                }
                // The folder name is "agent" followed by the id, so id 12 gives
                // .../data/logFormats/agent12; a missing id passes the check above and gives
                // agentnull.
                String path = System.getProperty("server.home") + File.separator + "data" + File.separator + "logFormats" + File.separator + "agent" + agentid ;

                byte[] zip;
                // Generating, zipping and deleting share one lock, so no request rebuilds or
                // removes a folder while another request is reading it.
                synchronized (LogFormatServlet.class) {
                formXmlForAgentLogFormats(path);

                File directoryToZip = new File(path);
                // Only direct entries are listed; the folder holds the flat .xml files written by
                // formXmlForAgentLogFormats.
                String[] files = directoryToZip.list();

                try {
                zip = zipFiles(directoryToZip, files);
                } finally {
                // Cleanup runs even when zipping fails: it removes the files and then the
                // now-empty folder, so each download starts from freshly generated files.
                if(directoryToZip.exists()) {
                    for(File file : directoryToZip.listFiles()) {
                        file.delete();
                    }
                    directoryToZip.delete();                
                }
                }
                }
                // The whole zip is in memory before anything is sent, so a failure above can still
                // become a 500 because the response is not yet committed.
                ServletOutputStream serverOutStream = response.getOutputStream();
                response.setContentType("application/zip");
                response.setHeader("Content-Disposition", "attachment; filename=\"LOGFORMATS.ZIP\"");
                serverOutStream.write(zip);
                serverOutStream.flush();
                            
            }
                          
        } catch(Exception e) {
            e.printStackTrace();
            // Once the response is committed the status can no longer change, so the error is only
            // printed.
            if(!response.isCommitted()) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    
  }
  
  /**
   * Packs the named files from directory into an in-memory zip, one entry per file under its bare
   * name, copying 2048 bytes at a time. Any failure, including a null file list, is rethrown as
   * IOException, and other exception types are wrapped in one.
   */
  private byte[] zipFiles(File directory, String[] files) throws IOException {
    ByteArrayOutputStream byteArrayOS = null;
    ZipOutputStream zipOS = null;
    try {
        byteArrayOS = new ByteArrayOutputStream();
        zipOS = new ZipOutputStream(byteArrayOS);
        FileInputStream fileIS = null;
        BufferedInputStream bufferedIS = null;
        int bytesRead;
        byte[] bytes = new byte[2048];
        try{
            for (String fileName : files) {
                fileIS = new FileInputStream(directory.getPath() + File.separator + fileName);  
                bufferedIS = new BufferedInputStream(fileIS); 
                zipOS.putNextEntry(new ZipEntry(fileName));
                while ((bytesRead = bufferedIS.read(bytes)) != -1) {
                    zipOS.write(bytes, 0, bytesRead);
                }
                zipOS.closeEntry();
                 // Each file's streams are closed right after its entry; the finally block closes
                 // the last pair again if the loop stops partway.
                 IOUtil.closeIOStream(bufferedIS,null);
                    IOUtil.closeIOStream(fileIS,null);
            }
          
        } catch(Exception e) {
                e.printStackTrace();
                throw e instanceof IOException ? (IOException) e : new IOException(e);
                
            }finally{
                IOUtil.closeIOStream(bufferedIS,null);
                IOUtil.closeIOStream(fileIS, null);            }
    } catch(Exception e) {
                e.printStackTrace();
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }finally{
                zipOS.flush();
                byteArrayOS.flush();        
                // Closing the ZipOutputStream writes the zip's closing records into the byte
                // array; a ByteArrayOutputStream keeps its contents after close, so toByteArray
                // below still returns the full archive.
                zipOS.close();
                byteArrayOS.close();
            }
    
    
    return byteArrayOS.toByteArray();
  }    

  /**
   * Fills the folder at path with one XML file per format whose IS_AGENT_SUPPORTED is 1. Each
   * format's full definition is loaded by getformatDOByName and turned into a DOM element. That
   * element goes, together with LogFormatFormatter.xml from two folders up, to
   * CommonUtil.transformXmlDocument, which is given <path>/<name>.xml as the target. An error for
   * one format is printed and the other formats continue; an outer error is printed and the method
   * returns normally.
   */
  public static void formXmlForAgentLogFormats(String path) {
      
      try {
                      
        File pathfile = new File(path);        
      
        // The download flow deletes the folder after zipping, so normally no folder exists here
        // yet.
        if(pathfile.exists()) {
            pathfile.delete();
        } 
        pathfile.mkdir();
        
        
        Table table = new Table("Parser_LogFormats");        
        SelectQueryImpl query = new SelectQueryImpl(table);
        query.addSelectColumn(Column.getColumn("Parser_LogFormats", "*"));

        
        DataObject tempDO = PersistenceDBUtil.getPersistence().get(query);
        
        Iterator keyIT = tempDO.getRows("Parser_LogFormats");
        
         while(keyIT.hasNext()) {
            Row row = (Row)keyIT.next();

            String logFormat = (String)row.get("FORMAT_NAME");
            int isAgentSupported = (Integer)row.get("IS_AGENT_SUPPORTED");            
            // Only the value 1 marks a format for agents.
            if(isAgentSupported == 1) {                
              try {
               DataObject formatDO = getformatDOByName(logFormat);
                        
                // Spaces become underscores in the name passed to the converter and in the file
                // name, so "Apache Access" gives Apache_Access.xml.
                logFormat = logFormat.replaceAll(" ", "_");
                Element  element = Do2XmlConverter.getXmlFromDO(formatDO,logFormat, true);
                        
                DOMSource xmlSource = new DOMSource(element);
                // Two levels above the agent folder is <server.home>/data, where
                // LogFormatFormatter.xml is looked up.
                CommonUtil.transformXmlDocument(xmlSource, path + File.separator + ".." + File.separator + ".." + File.separator + "LogFormatFormatter.xml", path + File.separator + logFormat + ".xml");
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            
        }        
        
      } catch (Exception e) {
          e.printStackTrace();
      }
        
      
  }
  
  /**
   * Loads one format's definition in a single query using left joins: the format, its locale
   * mappings and locales, its rules with their lookups, transforms, attributes, rule types and
   * apply-when rows, and the lookup groups with their lookups. Returns null when the query throws.
   */
  private static DataObject getformatDOByName(String logFormat) {
    
      try {
        
        Table table1 = new Table("Parser_LogFormats"); 
        Table table2 = new Table("Parser_Locale2FormatMapping"); 
        Table table3 = new Table("Parser_Rules"); 
        Table table4 = new Table("Parser_Attributes_Lookup"); 
        Table table5 = new Table("Parser_Attributes_Transform"); 
        Table table6 = new Table("Parser_Attributes"); 
        Table table7 = new Table("Parser_RuleType"); 
        Table table8 = new Table("Parser_ApplyWhen"); 
        Table table9 = new Table("Parser_Locale");  
        Table table10 = new Table("Parser_Lookup_Group"); 
        Table table11 = new Table("Parser_Lookup"); 
                  
        SelectQueryImpl query = new SelectQueryImpl(table1);       
        Join join1 = new Join(table1 , table2, new String[]{"FORMAT_ID"}, new String[]{"FORMAT_ID"}, Join.LEFT_JOIN);
        Join join2 = new Join(table2 , table3, new String[]{"LOCALEMAP_ID"}, new String[]{"LOCALEMAP_ID"}, Join.LEFT_JOIN);
        Join join3 = new Join(table3 , table4, new String[]{"RULE_ID"}, new String[]{"RULE_ID"}, Join.LEFT_JOIN);
        Join join4 = new Join(table3 , table5, new String[]{"RULE_ID"}, new String[]{"RULE_ID"}, Join.LEFT_JOIN);
        Join join5 = new Join(table3 , table6, new String[]{"RULE_ID"}, new String[]{"RULE_ID"}, Join.LEFT_JOIN);
        Join join6 = new Join(table3 , table7, new String[]{"RULE_ID"}, new String[]{"RULE_ID"}, Join.LEFT_JOIN);
        Join join7 = new Join(table3 , table8, new String[]{"RULE_ID"}, new String[]{"RULE_ID"}, Join.LEFT_JOIN);
        Join join8 = new Join(table2 , table9, new String[]{"LOCALE_ID"}, new String[]{"LOCALE_ID"}, Join.LEFT_JOIN);
        Join join9 = new Join(table2 , table10, new String[]{"LOCALEMAP_ID"}, new String[]{"LOCALEMAP_ID"}, Join.LEFT_JOIN);
        Join join10 = new Join(table10 , table11, new String[]{"LOOKUP_GROUP_ID"}, new String[]{"LOOKUP_GROUP_ID"}, Join.LEFT_JOIN);

            
        query.addJoin(join1);
        query.addJoin(join2);
        query.addJoin(join3);
        query.addJoin(join4);
        query.addJoin(join5);
        query.addJoin(join6);
        query.addJoin(join7);
        query.addJoin(join8);
        query.addJoin(join9);
        query.addJoin(join10);
    
       
        query.addSelectColumn(Column.getColumn("Parser_LogFormats", "*"));
        query.addSelectColumn(Column.getColumn("Parser_Rules", "*"));
        query.addSelectColumn(new Column("Parser_Locale2FormatMapping", "*"));
        query.addSelectColumn(Column.getColumn("Parser_Attributes_Lookup", "*"));
        query.addSelectColumn(Column.getColumn("Parser_Attributes_Transform", "*"));
        query.addSelectColumn(Column.getColumn("Parser_Attributes", "*"));
        query.addSelectColumn(Column.getColumn("Parser_ApplyWhen", "*"));
        query.addSelectColumn(Column.getColumn("Parser_RuleType", "*"));
        query.addSelectColumn(Column.getColumn("Parser_Locale", "*"));
        query.addSelectColumn(Column.getColumn("Parser_Lookup_Group", "*"));
        query.addSelectColumn(Column.getColumn("Parser_Lookup", "*"));
        
        // Rows are sorted on rule PRIORITY with the ascending flag set to false.
        query.addSortColumn(new SortColumn(Column.getColumn("Parser_Rules", "PRIORITY"), false));       
               
        //format where condition
        Criteria cri = new Criteria(Column.getColumn("Parser_LogFormats", "FORMAT_NAME"), logFormat, QueryConstants.EQUAL);        
               
        //only enabled rules
         cri = cri.and(new Criteria(Column.getColumn("Parser_Rules", "IS_ENABLE"), Boolean.valueOf(true), QueryConstants.EQUAL));
        
        // The enabled-rule test is applied after the left joins, so a format with no enabled rule
        // returns no rows at all.
        query.setCriteria(cri);    
        return (DataObject)PersistenceDBUtil.getPersistence().get(query);      
            
      } catch(Exception e) {
        e.printStackTrace();
      }   
    
    return null;
  }
  
  /**
   * Turns the DataObject into XML, passing the name Details to Do2XmlConverter, then encrypts the
   * whole text as one string and writes its bytes in the platform default charset. Errors are only
   * printed, so the client may then get an empty body with the content type already set.
   */
  private void encryptResult(DataObject doo , HttpServletResponse response ) {
      
    try{
        ByteArrayOutputStream os1 = new ByteArrayOutputStream();
        Do2XmlConverter.transform(doo, os1, "Details", true);
        String encrypted = EnDecryptImplSingleton.getInstance().encrypt(os1.toString());                    
                    
        ByteArrayOutputStream os = new ByteArrayOutputStream(encrypted.getBytes().length);
        os.write(encrypted.getBytes(), 0, encrypted.getBytes().length);
        os.writeTo(response.getOutputStream());                  
                                    
    }catch(Exception e){
      e.printStackTrace();             
    }
       
  
  }
   
  
}
