/*
 * Carries a reading time as a primitive long; the getter and setter box and unbox it as Long, and
 * the inherited reader fields stay at their defaults.
 */
package com.lordalio.message.reader;

public class ReaderTimeAnalysisMessage extends ReaderMessage{

	private  long readTime;//阅读时间
	
	public ReaderTimeAnalysisMessage(long readTime){
		
		this.readTime = readTime;
	}
	
	public Long getReadTime() {
		return readTime;
	}

	public void setReadTime(Long readTime) {
		this.readTime = readTime;
	}
    
	
}
