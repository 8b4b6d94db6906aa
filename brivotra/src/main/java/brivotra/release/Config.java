package brivotra.release;

import java.io.File;

import brivotra.MiltiProject;
import java.io.FileOutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Release settings persisted in release.xml. Every value is a string; commit and openExplorer hold
 * "Y" or "N".
 */
public class Config {
	public static final String WORKSPACE = MiltiProject.WORKSPACE_DIR;
	public static final String MILTI_TOOLS_DIR = MiltiProject.ROOT_DIR + "miltiTools";
	public static final String RELEASE_CONFIG_FILE = MILTI_TOOLS_DIR + File.separator + "release.xml";
	private String releaseRootDirectory = "";
	private String name = "";
	private String commit = "N";
	private String openExplorer = "N";
	
	private Document document;
	
	public String getReleaseRootDirectory() {
		return releaseRootDirectory;
	}
	public void setReleaseRootDirectory(String releaseRootDirectory) {
		this.releaseRootDirectory = releaseRootDirectory;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCommit() {
		return commit;
	}
	public void setCommit(String commit) {
		this.commit = commit;
	}
	
	public String getOpenExplorer() {
		return openExplorer;
	}
	public void setOpenExplorer(String openExplorer) {
		this.openExplorer = openExplorer;
	}
	public void read() {
		File file = new File(RELEASE_CONFIG_FILE);
		// On first run an element skeleton is created and written with the default values. write
		// later fills these four child elements.
		if (!file.exists()) {
			// mkdir creates only the last directory level. write uses mkdirs again before saving.
			file.getParentFile().mkdir();
			document = DocumentHelper.createDocument();
			Element element = DocumentHelper.createElement("config");
			element.addElement("releaseRootDirectory");
			element.addElement("name");
			element.addElement("commit");
			element.addElement("openExplorer");
			document.add(element);
			write();
		} else {
			try {
				SAXReader sax = new SAXReader();
				document = sax.read(file);
				// XPath valueOf yields an empty string for an absent element, so a missing field
				// reads as "".
				setReleaseRootDirectory(document.valueOf("/config/releaseRootDirectory"));
				setName(document.valueOf("/config/name"));
				setCommit(document.valueOf("/config/commit"));
				setOpenExplorer(document.valueOf("/config/openExplorer"));
			} catch (Exception e) {
				// If parsing fails, document stays unset and the defaults remain. write then
				// returns without saving.
				Log.log(e);
			}
		}
	}
	public void write() {
		if (document == null) {
			return;
		}
		File file = new File(RELEASE_CONFIG_FILE);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Element element = document.getRootElement();
		element.element("releaseRootDirectory").setText(this.releaseRootDirectory);
		element.element("name").setText(this.name);
		element.element("commit").setText(this.commit);
		element.element("openExplorer").setText(this.openExplorer);
		XMLWriter writer = null;
		try {
			writer = new XMLWriter(new FileOutputStream(file), getFormat());
			writer.write(document);
			writer.flush();
		} catch (Exception e) {
			Log.log(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch(Exception e) {
				}
			}
		}
	}
	
	private OutputFormat getFormat() {
		OutputFormat format = new OutputFormat("    ", true);
		// The file is saved as euc-kr. The XML declaration carries that encoding, so read parses
		// it back the same way.
		format.setEncoding("euc-kr");
		format.setTrimText(true);
		format.setLineSeparator(System.getProperty("line.separator"));
		return format;
	}
}
