/*
 * 스텁: milti-lib/classes의 DaoGenerator2를 대신한다. 같은 인자로 DaoGenerator 스텁과 같은 일을 한다.
 */
package com.interpark.common;

public class DaoGenerator2 {
	public static void main(String[] args) throws Exception {
		enet.cnt.jdbc.dao.generator.DaoGenerator.main(args);
	}
}
