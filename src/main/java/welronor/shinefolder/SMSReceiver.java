/*
 * Counts incoming text messages. On each SMS broadcast it decodes every PDU and collects the
 * sender, the joined body and a local timestamp, then raises the received-message counter held in
 * StartMenu. A separate helper writes a string to a file under WELRONOR/SFolder on external
 * storage, with line breaks stripped.
 */
package welronor.shinefolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.SmsMessage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class SMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Extras are null when the broadcast carries none, and then nothing is counted.
		Bundle bundle = intent.getExtras();
		SmsMessage[] msgs = null;
		String szCntMsg = "";
		String szPhonMsg = "";
		String msgInfo_time = dayInfo();

		if (bundle != null)
		{

			// Each PDU is one part of a message, so a long text arrives as several parts, joined
			// here in arrival order. Every part comes from the same sender, so it is taken once.
			Object[] pdus = (Object[])bundle.get("pdus");
			msgs = new SmsMessage[pdus.length];

			for (int i=0; i<msgs.length; i++)
			{
				msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
				szPhonMsg = msgs[i].getOriginatingAddress();
				szCntMsg += msgs[i].getMessageBody().toString();
			}

			try {
				// The counter rises by one per broadcast, not per PDU, so a message that arrives
				// in three parts adds one.
				StartMenu.notMsgCNT++;  //수신 메세지값 증가
			}catch (SQLiteException se) {
			}
		}
	}

	//일자표시
	private String dayInfo()
	{
		// One Date feeds both formatters, so the date and the time describe the same instant.
		Date _nowInfo = new Date();
		DateFormat dtFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		DateFormat tmFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
		// Both parts use the short style in the device locale and are joined by one space, date
		// first, then time.
		String curr_date = dtFormat.format(_nowInfo) + " ";
		String curr_time = tmFormat.format(_nowInfo);
		return (curr_date + curr_time);
	}
	
	/**
	@brief 파일 저장
	@return boolean
	*/
	private boolean saveSNSData(String _FileNameX, String _SNSData)
	{
		boolean _returnX = false;
		// When storage is not mounted, the base stays this literal word, so the paths become
		// relative to the process working directory.
		String SNSPath = "unmounted";
		String _SDCurPath = Environment.getExternalStorageState();
		if (_SDCurPath.equals("mounted")) {
			SNSPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			SNSPath += "/";
		}
		
		try 
		{
			// Carriage returns and line feeds are removed so the saved data is a single line.
			_SNSData = _SNSData.replaceAll("\r","");
			_SNSData = _SNSData.replaceAll("\n","");
			
			//SD Card
			File SNSDir                 = new File(SNSPath + "/WELRONOR/SFolder/");  // sd 경로
			if(!SNSDir.isDirectory())
			{
				SNSDir.mkdirs();
			}   
				
			File SNSFile                =new File(SNSPath + "/WELRONOR/SFolder/"+_FileNameX);
			byte[] SNSData          = _SNSData.getBytes();
			
			try
			{
				// Mode rw creates the file if it is absent but does not truncate it. Writing from
				// position 0 replaces only as many bytes as the new data holds.
				RandomAccessFile SNSFileOut = new RandomAccessFile(new File(SNSPath+"/WELRONOR/SFolder/"+_FileNameX), "rw");
				SNSFileOut.getChannel().position(0);
				SNSFileOut.write(SNSData);
				SNSFileOut.close();
				// True only after the write and close finish. Any exception leaves it false.
				_returnX = true;
			}
			catch(IOException ie)
			{}
		}
		catch(Exception e)
		{}
		
		return _returnX;
	}
}
