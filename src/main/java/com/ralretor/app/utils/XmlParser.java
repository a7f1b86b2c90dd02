package com.ralretor.app.utils;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * 解析XML为DOM：输入可以是流、XML文字或文件路径，按这个顺序取第一个设置了的
 */
public class XmlParser {
	private InputStream inputStream;
	private String inputText;
	private String path;

	public void setInput(InputStream input) {
		this.inputStream = input;
	}

	public void setInput(String xml) {
		this.inputText = xml;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 没有输入或解析出错时返回null
	 */
	public Document parse() {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			if (inputStream != null) {
				return builder.parse(inputStream);
			} else if (inputText != null) {
				return builder.parse(new InputSource(new StringReader(inputText)));
			} else if (path != null) {
				return builder.parse(new File(path));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
