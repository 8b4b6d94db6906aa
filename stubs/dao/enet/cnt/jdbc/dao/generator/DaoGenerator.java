/*
 * 스텁: 회사 프레임워크(cnt.framework.jar)의 DAO 생성기를 대신한다.
 * 인자: <소스 폴더> <패키지 접두어, 예 com.interpark.dao.> <카테고리>
 * <소스 폴더>/com/interpark/dao/<카테고리 첫 항목>/ 아래에 카테고리의 DAO 소스를 쓰고, 쓴 파일을 출력한다.
 */
package enet.cnt.jdbc.dao.generator;

import java.io.File;
import java.io.FileWriter;

public class DaoGenerator {
	public static void main(String[] args) throws Exception {
		String[] parts = args[2].split("\\.");
		String packageName = args[1] + parts[0];
		StringBuilder className = new StringBuilder();
		for (String part : parts) {
			className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
		}
		className.append("Dao");
		File dir = new File(args[0], packageName.replace('.', File.separatorChar));
		dir.mkdirs();
		File file = new File(dir, className + ".java");
		FileWriter writer = new FileWriter(file);
		writer.write("package " + packageName + ";\n\n// generated from category " + args[2] + "\npublic class "
				+ className + " {\n}\n");
		writer.close();
		System.out.println("generated " + file.getAbsolutePath());
	}
}
