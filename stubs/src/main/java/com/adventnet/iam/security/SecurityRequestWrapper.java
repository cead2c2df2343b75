// Stand-in for the maker's web security framework (com.adventnet.iam.security): the request
// wrapper that parses a multipart request once (handing on to commons-fileupload), serves its form
// fields as parameters and its files as UploadedFileItems, which it also leaves in the request
// attribute MULTIPART_FORM_REQUEST; the body stays readable for code that parses it itself.
package com.adventnet.iam.security;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SecurityRequestWrapper extends HttpServletRequestWrapper {

	private static final Logger LOGGER = Logger.getLogger(SecurityRequestWrapper.class.getName());

	public static final String MULTIPART_ATTRIBUTE = "MULTIPART_FORM_REQUEST";
	private static final String INSTANCE_ATTRIBUTE = SecurityRequestWrapper.class.getName();

	private final List<UploadedFileItem> files = new ArrayList<>();
	private final Map<String, String[]> parameters = new LinkedHashMap<>();
	/** The multipart body as it came, given again to each reader of the input stream. */
	private byte[] body;

	public SecurityRequestWrapper(HttpServletRequest request) {
		super(request);
		parameters.putAll(request.getParameterMap());
		if (ServletFileUpload.isMultipartContent(request)) {
			parse(request);
		}
		request.setAttribute(INSTANCE_ATTRIBUTE, this);
	}

	/**
	 * The wrapper of this request: found among the wrappers around it, or kept from an earlier
	 * call, or made now (which parses the request's multipart body).
	 */
	public static SecurityRequestWrapper getInstance(HttpServletRequest request) {
		ServletRequest current = request;
		while (current != null) {
			if (current instanceof SecurityRequestWrapper) {
				return (SecurityRequestWrapper) current;
			}
			current = current instanceof ServletRequestWrapper ? ((ServletRequestWrapper) current).getRequest() : null;
		}
		Object kept = request.getAttribute(INSTANCE_ATTRIBUTE);
		return kept instanceof SecurityRequestWrapper ? (SecurityRequestWrapper) kept : new SecurityRequestWrapper(request);
	}

	private void parse(HttpServletRequest request) {
		try {
			body = request.getInputStream().readAllBytes();
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Multipart request could not be read", e);
			body = new byte[0];
		}
		DiskFileItemFactory factory = new DiskFileItemFactory();
		factory.setRepository(new File(System.getProperty("java.io.tmpdir")));
		ServletFileUpload upload = new ServletFileUpload(factory);
		String encoding = request.getCharacterEncoding() == null ? "UTF-8" : request.getCharacterEncoding();
		try {
			for (FileItem item : upload.parseRequest(new HttpServletRequestWrapper(request) {
				@Override
				public ServletInputStream getInputStream() {
					return replay();
				}
			})) {
				if (item.isFormField()) {
					String[] old = parameters.get(item.getFieldName());
					String[] values = old == null ? new String[1] : Arrays.copyOf(old, old.length + 1);
					values[values.length - 1] = item.getString(encoding);
					parameters.put(item.getFieldName(), values);
				} else {
					files.add(new UploadedFileItem((DiskFileItem) item));
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Multipart request could not be read", e);
		}
		request.setAttribute(MULTIPART_ATTRIBUTE, files);
	}

	@Override
	public ServletInputStream getInputStream() throws IOException {
		return body == null ? super.getInputStream() : replay();
	}

	private ServletInputStream replay() {
		ByteArrayInputStream in = new ByteArrayInputStream(body);
		return new ServletInputStream() {
			@Override
			public int read() {
				return in.read();
			}

			@Override
			public int read(byte[] b, int off, int len) {
				return in.read(b, off, len);
			}

			@Override
			public boolean isFinished() {
				return in.available() == 0;
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setReadListener(ReadListener listener) {
				throw new UnsupportedOperationException();
			}
		};
	}

	/** The uploaded files, in the order they came. */
	public List<UploadedFileItem> getMultipartFiles() {
		return files;
	}

	/** The uploaded file of this field, or null. */
	public UploadedFileItem getMultipartParameter(String fieldName) {
		for (UploadedFileItem file : files) {
			if (file.getFieldName().equals(fieldName)) {
				return file;
			}
		}
		return null;
	}

	@Override
	public String getParameter(String name) {
		String[] values = parameters.get(name);
		return values == null || values.length == 0 ? null : values[0];
	}

	@Override
	public String[] getParameterValues(String name) {
		return parameters.get(name);
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		return Collections.unmodifiableMap(parameters);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}
}
