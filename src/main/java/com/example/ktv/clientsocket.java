/*
 * Keeps one TCP connection to the KTV server. connect() opens the socket and its streams; then
 * start() runs this thread, which launches RxThread to read and route incoming commands and then
 * becomes a Looper thread whose static childHandler sends outgoing text. Incoming three-letter
 * commands go to MainActivity.mHandler or to RoomControl's room-list handler, depending on the
 * DBUtil role flags set at login. Both threads share bRunning and the streams. Posting what 1 to
 * childHandler clears bRunning, closes the streams and ends the looper; the reader then leaves its
 * loop and closes the socket.
 */
package com.example.ktv;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class clientsocket extends Thread
{
	private SocketAddress socketAddress;
	private Socket socket;
	private OutputStream outputStream = null; 
	private InputStream inputStream = null;  
	private RxThread rxThread ;
	/**
	 * Loop flag for RxThread; connect() sets it and the shutdown message on childHandler clears
	 * it.
	 */
	private boolean bRunning = true;
	private String strIp = serverIp();
	private int nPort = 1234;
	/**
	 * Static entry point for sending. It stays null until run() reaches initChildHandler, so it is
	 * only usable some time after start().
	 */
	public static Handler childHandler;
	int vA, vB;
	
	public clientsocket()
	{
	}
	
	// 服务器地址：系统属性 ktv.server，默认为原来的地址；Web 服务也用它
	static String serverIp()
	{
		// Read when the strIp field is initialized, so the property must be set before this object
		// is created.
		return System.getProperty("ktv.server", "192.168.100.133");
	}
	 
	/**
	 * Shifts each char by vA*vB minus (position+1)*(vA<<vB), wraps the result into 0..255 and
	 * appends it as upper-case hex. With vA=2 and vB=3, temp1=6 and temp2=16, so 'A' (65) at
	 * position 0 gives 65+6-16=55, written "37". No padding is added, so values under 16 come out
	 * as one hex digit.
	 */
	String EncodeText(char[] In, int vA, int vB)
	{
		String str = "";
		int temp1 = vA * vB;
		int temp2 = vA << vB;
		int n = In.length;
		for (int i = 0; i < n; i++)
		{
		    int t = In[i];
		    t = t + temp1;
		    t = t - (i + 1) * temp2;
		    while (t >= 256) t = t - 256;
		    while (t < 0) t = t + 256;

		    str = str + Integer.toHexString(t).toUpperCase();
		}
		
		return str;
	}
	
	/**
	 * Walks the input two bytes at a time and applies EncodeText's shift to the first byte of each
	 * pair, using the byte index i in the (i+1) term. The wrapped value is appended as a char, and
	 * the input length must be even or In[i+1] throws on the last pair.
	 */
	String DecodeText(byte[] In, int vA, int vB)
	{
		String str = "";
		int temp1 = vA * vB;
		int temp2 = vA << vB;
		int n = In.length;
		
		for (int i = 0; i < n; i += 2)
		{
		    char[] ss = new char[3];
		    ss[0] = (char)In[i];
		    ss[1] = (char)In[i + 1];

		    int t = In[i];
		    t = t + temp1;
		    t = t - (i + 1) * temp2;
		    
		    while (t >= 256) t = t - 256;
		    while (t < 0) t = t + 256;

		    char p = (char)t;
		    str = str + p; 
		}

		return str;
	}
	 
	/**
	 * Must succeed before start(): it is the only place the streams are set, and both the reader
	 * and the send handler use them without null checks. It waits at most 5000 ms to connect; on
	 * failure it sends MainActivity message what 1 and returns false.
	 */
	boolean connect()
    {
		// Reset so that after a shutdown message a later connect lets a new reader loop run.
		bRunning = true;
		socketAddress = new InetSocketAddress(strIp, nPort);  
		socket = new Socket();
		boolean is_connected = true;  
	    try  
	    {  
	        socket.connect(socketAddress, 5000);  
	        // 获得输入输出流，实现收发功能  
	        inputStream = socket.getInputStream();  
	        outputStream = socket.getOutputStream();         
	    }  
	    catch (IOException e)  
	    { 
	        e.printStackTrace();
	        is_connected = false;
	        Message msg = MainActivity.mHandler.obtainMessage(1, "failure connect");
			MainActivity.mHandler.sendMessage(msg);
	    }
		catch (NumberFormatException e)
	    {
			is_connected = false;
	    }
	    
		return is_connected;
    }
	
    void initChildHandler()//初始化一个handler
    {
         // Prepares a looper on the calling thread, which is this thread, since run() calls this
         // after starting the reader.
         Looper.prepare();
         childHandler = new Handler()
         {
             public void handleMessage(Message msg)
             {
                 switch (msg.what)
                 {
                     // Case 0 writes the message text in the platform default charset and flushes
                     // so it goes out at once.
                     case 0:
                         try
                         {
                        	 String str = (String)msg.obj;
                             outputStream.write(str.getBytes());  
                             outputStream.flush();
                         }
                         catch (IOException e)
                         {
                             e.printStackTrace();
                             //命令没发出去，告诉用户
                             MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(1, "failure send"));
                         }
                         break;
 
                     // Case 1 is the shutdown request. Closing a socket's input stream closes the
                     // socket, so a read blocked in RxThread fails and its loop ends.
                     case 1:
                    	 bRunning = false;
                    	 try
                         {
                             inputStream.close();
                             outputStream.close();
                         }
                         catch (IOException e)
                         {
                             e.printStackTrace();
                         }
                         childHandler.getLooper().quit();
                         break;
                 }
             }
         }; 
         // Blocks here handling messages until case 1 quits the looper, so run() returns only
         // after shutdown.
         Looper.loop();//开始消息循环，否则会不断出现Can't create handler inside thread that has not called Looper.prepare()
    }
    
    public class RxThread extends Thread
    {
    	public RxThread()
    	{
    	}
    	
        public void run()
        {
            // Each read() result, up to 1024 bytes decoded in the default charset, is parsed as
            // one command.
            byte[] buffer = new byte[1024];  
            int readSize = 0; 
            
            while (bRunning)
            {
                try{  
                    readSize = inputStream.read(buffer);  
                    if(readSize>0)
                    {
                    	String str = new String(buffer,0,readSize);
                    	
                    	// Payloads shorter than three chars cannot hold a command name and are
                    	// skipped.
                    	if (str.length() < 3)
                    		continue;
                    	// The command is the first three chars. Every substring(4) below skips the
                    	// fourth char, and the rest is the argument.
                    	String strCmmd = str.substring(0, 3);
                    	if (strCmmd.equals("lst") && str.length() >= 4)
                    	{
                    		// Clients only: if the argument equals this room's name, MainActivity
                    		// gets what 3.
                    		if(DBUtil.nIsAdmin == 0)
                    		{
                        		String strName = str.substring(4, str.length());
                        		if (strName.equals(DBUtil.strRoomName.toUpperCase()))
                        		{
                        			Message msg = MainActivity.mHandler.obtainMessage(3, "lst");
                    				MainActivity.mHandler.sendMessage(msg);
                       		 	}
                    		}
                    	}
                    	else if (strCmmd.equals("stu") && str.length() >= 4)
                    	{
                    		if(DBUtil.nIsAdmin == 0)
                    		{
                    			// The argument is name_order: "stu:A101_play" gives name "A101"
                    			// and order "play", and the order goes to MainActivity as what 4
                    			// when the name matches this room. Without an underscore the
                    			// command is ignored.
                    			int nLen = str.length();
                        		String strTmp = str.substring(4, nLen);

                    			nLen = strTmp.length();
                    			int nPos = strTmp.indexOf("_");
                    			if (nPos < 0)
                    				continue;
                    			String strName = strTmp.substring(0, nPos);
                    			
                    			if (strName.equals(DBUtil.strRoomName.toUpperCase()))
                    			{
                           		 	String strOrd = strTmp.substring(nPos+1, nLen);
                           		 	
                           		 	Message msg = MainActivity.mHandler.obtainMessage(4,strOrd);
                    				MainActivity.mHandler.sendMessage(msg);
                       		 	}
                    		}
                    	}
                    	else if (strCmmd.equals("opn") && str.length() >= 4)//房间开启：opn+房间号码
                    	{
                    		// Open and close updates go only to an administrator whose room list
                    		// is visible, as RoomControl handler messages 1 and 2 carrying the
                    		// room id.
                    		if(DBUtil.nIsAdmin == 1&&DBUtil.nIsRoomVisible == 1)
                    		{
                    			int nLen = str.length();
                        		String strRoomId = str.substring(4, nLen);

                        		Message msg = RoomControl.adapterRoomList.mHandler.obtainMessage(1, strRoomId);//开启房间
                    			RoomControl.adapterRoomList.mHandler.sendMessage(msg);
                    		}
                    	}
                    	else if (strCmmd.equals("cls") && str.length() >= 4)//房间关闭：cls+房间号码
                    	{
                    		if(DBUtil.nIsAdmin == 1&&DBUtil.nIsRoomVisible == 1)
                    		{
                    			int nLen = str.length();
                        		String strRoomId = str.substring(4, nLen);
                        		
                        		Message msg = RoomControl.adapterRoomList.mHandler.obtainMessage(2, strRoomId);//关闭房间
                    			RoomControl.adapterRoomList.mHandler.sendMessage(msg);
                    		}
                    	}
                    	else if (strCmmd.equals("exc") && str.length() >= 4)//房间兑币：exc+房间号码(修改钞机面版显示)+"_"+房间兑币信息(去掉操作房间号码)
                    	{
                    		// The text up to the first underscore is the source room id. A visible
                    		// administrator list refreshes that room with what 3, while a client
                    		// whose DBUtil.strRoomId equals it ends the whole process.
                    		int nLen = str.length();
                    		String strTmp = str.substring(4, nLen);
                    		
                    		int nPos = strTmp.indexOf("_");
                    		if (nPos < 0)
                    			continue;
                    		String strSourceRoomId = strTmp.substring(0, nPos);
                    		
                    		if(DBUtil.nIsAdmin == 1)
                    		{
                    			if(DBUtil.nIsRoomVisible == 1)
                    			{
	                    			Message msg = RoomControl.adapterRoomList.mHandler.obtainMessage(3, strSourceRoomId);//更新指定房间的cash值
	                    			RoomControl.adapterRoomList.mHandler.sendMessage(msg);
                    			}
                    		}
                    		else
                    		{
                    			if(strSourceRoomId.equals(DBUtil.strRoomId))
                    			{
                    				System.exit(0);
                    			}
                    		}
                    	}
                    	else if (strCmmd.equals("els"))//启动清除工作：els+无特别意义
                    	{
                    		// Needs no argument or length check; for a visible administrator list
                    		// it posts what 6 with obj 0.
                    		if(DBUtil.nIsAdmin == 1)
                    		{
                    			if(DBUtil.nIsRoomVisible == 1)
                    			{
		                    		Message msg = RoomControl.adapterRoomList.mHandler.obtainMessage(6, 0);//显示全部房间
		                			RoomControl.adapterRoomList.mHandler.sendMessage(msg);
                    			}
                    		}
                    	}
                    }  
                    else
                    {
                       // A read() of -1 means the server closed the stream, so the loop ends.
                       Log.d("error:", "close connect...");
                       break; 
                    }    
                }
                catch (IOException e){
                    e.printStackTrace();
                    break; //连接已断开或已关闭，再读也只会出错
                }  
            }
            
            try  
            {  
                // Reached on every exit from the loop, so the socket is closed once reading stops.
                if(socket.isConnected()) //判断是否连接
                	socket.close(); //断开连接
            }  
            catch (IOException e)  
            {  
                e.printStackTrace();  
            }  
        }
    }
    
    /**
     * The reader starts first, so incoming data is handled while this thread goes on to block in
     * its looper.
     */
    public void run()
    {
         rxThread = new RxThread();
         rxThread.start(); 
         initChildHandler();
    }
}
