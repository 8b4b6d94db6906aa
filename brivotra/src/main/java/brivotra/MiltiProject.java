/*
 * Holds the fixed paths and connection settings shared by the launchers and the transfer code,
 * most of them derived from one root directory.
 */
package brivotra;

import java.io.File;

public class MiltiProject {

	/**
	 * The root can be set with the milti.root system property. Other paths append names to
	 * ROOT_DIR with no separator, so an overriding value must end with a path separator.
	 */
	public static final String ROOT_DIR = System.getProperty("milti.root", "D:\\sampleco\\shopping\\");
	public static final String BACKUP_DIR = ROOT_DIR + "backup";

	public static final String WORKSPACE_DIR = ROOT_DIR + "workspace";
	public static final String BUILD_XML = WORKSPACE_DIR + File.separator + "build-jeus"
			+ File.separator + "build.xml";
	public static final String MILTI_LIB_PROJECT = "milti-lib";
	public static final String MILTI_LIB_DIR = WORKSPACE_DIR + File.separator
			+ MILTI_LIB_PROJECT + File.separator + "lib";
	public static final String MILTI_LIB_SRC_DIR = WORKSPACE_DIR + File.separator
			+ MILTI_LIB_PROJECT + File.separator + "src";

	public static final String CONFIG_DIR = WORKSPACE_DIR + File.separator + "config";
	public static final String TOOLS_DIR = ROOT_DIR + "tools";

	public static final String ANT_HOME_DIR = TOOLS_DIR + File.separator + "apache-ant-1.7.1";
	public static final String ANT_LIB_DIR = ANT_HOME_DIR + File.separator + "lib";

	public static final String DAO_PACKAGE_DIR = "src/com/interpark/dao/";

	public static final String XML_CATEGORY_XPATH = "/sql-map/category";

	/**
	 * The host can be overridden with the milti.ftp.host system property; the port, login and
	 * password are fixed.
	 */
	public static final String SP_SERVER_IP = System.getProperty("milti.ftp.host", "203.0.113.10");
	public static final int SP_SERVER_FTP_PORT = 21;
	public static final String SP_SERVER_FTP_ID = "FTP_ID_PLACEHOLDER";
	public static final String SP_SERVER_FTP_PWD = "FTP_PASSWORD_PLACEHOLDER";
}
