/*
 * SP 테스트 서버 대신 이 머신에서 FTP를 여는 실행기: 서버 자체는 Apache FtpServer(ftpserver-core) 패키지이다.
 * 사용법: java -cp <ftpserver 클래스패스> stubs/FtpServer.java <home> <port> <user> <password>
 */
import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class FtpServer {
	public static void main(String[] args) throws Exception {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(Integer.parseInt(args[1]));
		serverFactory.addListener("default", listenerFactory.createListener());
		BaseUser user = new BaseUser();
		new File(args[0]).mkdirs();
		user.setHomeDirectory(args[0]);
		user.setName(args[2]);
		user.setPassword(args[3]);
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		serverFactory.createServer().start();
		System.out.println("ftp server on port " + args[1] + ", home " + args[0]);
	}
}
