package com.adventnet.sa.server.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves the external entities an XML file names from its template: a file of that name
 * beside the template, else the template itself; with neither the entity is empty, so no
 * network is used.
 */
public class XmlFileresolver implements EntityResolver {

  private final String templatePath;

  public XmlFileresolver(String templatePath) {
    this.templatePath = templatePath;
  }

  @Override
  public InputSource resolveEntity(String publicId, String systemId) throws IOException {
    if (systemId != null) {
      String name = systemId.substring(Math.max(systemId.lastIndexOf('/'), systemId.lastIndexOf('\\')) + 1);
      File base = new File(templatePath);
      File file = new File(base.isDirectory() ? base : base.getParentFile(), name);
      if (!file.isFile() && base.isFile()) {
        file = base;
      }
      if (file.isFile()) {
        InputSource source = new InputSource(new FileInputStream(file));
        source.setSystemId(file.toURI().toString());
        return source;
      }
    }
    return new InputSource(new StringReader(""));
  }
}
