/*
 * Starts one SaldosContablesThread per date derived from the input date and frequency, then waits
 * for all of them. The object's lock guards count: addThread increments it after starting a
 * thread, each thread calls endThread to decrement it, and finish waits until it reaches zero. A
 * worker that fails sets failed, which execute turns into a false result.
 */
package com.torravio.jasper.reports;

public class SaldosContablesRun {

	private String date;
	private int freq;
	private boolean monitor=false;
	// Number of worker threads still running
	private int count=0;
	// Set by a worker thread whose recalculation failed
	boolean failed=false;

	public SaldosContablesRun(String pDate,int pFreq) {
		date=pDate;
		freq=pFreq;
	}
	
    private synchronized void addThread(java.sql.Date pDate) throws Exception {
        while (monitor) wait();
        try {
        	com.torravio.jasper.reports.SaldosContablesThread t=new com.torravio.jasper.reports.SaldosContablesThread(this,pDate);
        	t.start();
        	// The new thread's endThread needs this same lock, so its decrement cannot run before
        	// this increment.
        	count++;
        }
        finally {
        	notifyAll();
        }
    }
    
    public synchronized void endThread() throws Exception {
        while (monitor) wait();
        count--;
    	notifyAll();
    }
	
    public boolean execute() {
    	try {
			java.sql.Date dDate=com.torravio.jasper.Dates.getInstance().convertDate(date);
			java.util.List l=com.torravio.jasper.Dates.getInstance().getDates(dDate, freq, 6);
			java.util.Collections.sort(l);
			for (int i=0;i<l.size();i++) {
				addThread((java.sql.Date)l.get(i));
			}	
			finish();
	    	return !failed;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
    }
    
    // Blocks until every started thread has reported its end
    private synchronized void finish() throws Exception {
        while (count>0) wait();
    }
	
}
