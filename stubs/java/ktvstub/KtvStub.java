package ktvstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 替身（stand-in），不是真正的 KTV 服务器。一个程序里有两个服务，共用一份 H2 内存数据库（ktv.sql 建表并写入种子数据）：
 * - KTV Web 服务：http://127.0.0.1:8086/KtvService.asmx，SOAP 1.1。每个应答是一串 string 元素，
 *   按 DBUtil 读取的顺序排列，空值写作 "0"。
 * - KTV 控制服务器：127.0.0.1:1234。真正的控制服务器指挥各房间的点歌机；这里只改数据，
 *   并把消息推给所有连着的手机（每条消息一次写出）。标准输入的每一行原样推给所有手机（如 els）。
 */
public class KtvStub {
	public static final int WEB_PORT = 8086;
	public static final int CONTROL_PORT = 1234;
	private static KtvStub running;

	private final Connection db;
	private final List<Socket> phones = new CopyOnWriteArrayList<Socket>();
	/** 收到的每条命令，依次记下。 */
	public final List<String> received = new CopyOnWriteArrayList<String>();

	// 歌曲的 6 个字段：songid, songname, singername, songlanname, singername2, singername3
	private static final String SONG_FIELDS = "SELECT s.songid, s.songname, s.singer1, l.songlanname, s.singer2, s.singer3";
	private static final String SONG_FROM = " FROM song s JOIN songlan l ON l.songlanid = s.songlanid";
	// 非空的筛选条件才起作用：歌手、字数、语种、拼音首字母
	private static final String SONG_FILTERS = " WHERE (? = '' OR ? IN (s.singer1, s.singer2, s.singer3))"
			+ " AND (? = '' OR CAST(s.zishu AS VARCHAR) = ?) AND (? = '' OR CAST(s.songlanid AS VARCHAR) = ?)"
			+ " AND (? = '' OR s.pinyin LIKE UPPER(?) || '%')";
	private static final String ROOM_STATUS = "SELECT roleid, realname, status,"
			+ " CASE WHEN status = 1 THEN FORMATDATETIME(opentime, 'HH:mm') ELSE '00:00' END,"
			+ " CASE WHEN status = 1 THEN DATEDIFF(SECOND, opentime, LOCALTIMESTAMP) / 60 ELSE 0 END FROM room";

	private KtvStub() throws Exception {
		db = DriverManager.getConnection("jdbc:h2:mem:ktvstub;DB_CLOSE_DELAY=-1");
		reset();
		HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), WEB_PORT), 0);
		web.createContext("/KtvService.asmx", this::answer);
		web.setExecutor(Executors.newCachedThreadPool());
		web.start();
		final ServerSocket control = new ServerSocket(CONTROL_PORT, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket phone = control.accept();
				phones.add(phone);
				daemon(() -> serve(phone));
			}
		});
	}

	/** 启动两个服务（已启动则直接返回）。 */
	public static synchronized KtvStub start() throws Exception {
		if (running == null) {
			running = new KtvStub();
		}
		return running;
	}

	/** 重新建表并写入种子数据。 */
	public synchronized void reset() throws Exception {
		db.createStatement().execute("RUNSCRIPT FROM 'classpath:/ktv.sql'");
	}

	public static void main(String[] args) throws Exception {
		KtvStub stub = start();
		System.out.println("ktv-stub: web service on 127.0.0.1:" + WEB_PORT + ", control server on 127.0.0.1:" + CONTROL_PORT);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			stub.push(line);
		}
	}

	interface Work {
		void run() throws Exception;
	}

	private static void daemon(Work work) {
		Thread thread = new Thread(() -> {
			try {
				work.run();
			} catch (Exception e) {
				// 连接断开，线程结束
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	// ---------------- 控制服务器 ----------------

	private void serve(Socket phone) throws Exception {
		try {
			InputStream in = phone.getInputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				command(new String(buffer, 0, n, StandardCharsets.UTF_8).trim());
			}
		} finally {
			phones.remove(phone);
			phone.close();
		}
	}

	public int phoneCount() {
		return phones.size();
	}

	/** 像网络断了一样断开所有手机：直接复位连接（RST）。 */
	public void dropPhones() throws Exception {
		for (Socket phone : phones) {
			phone.setSoLinger(true, 0);
			phone.close();
		}
	}

	/** 每条消息一次写出，RxThread 一次读一条。 */
	public synchronized void push(String message) {
		for (Socket phone : phones) {
			try {
				OutputStream out = phone.getOutputStream();
				out.write(message.getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (Exception e) {
				phones.remove(phone);
			}
		}
	}

	synchronized void command(String cmd) throws Exception {
		System.out.println("ktv-stub: " + cmd);
		received.add(cmd);
		String[] part = cmd.split("_");
		if (part.length < 2) {
			return;
		}
		switch (part[0]) {
		case "lst":
			push(cmd);
			break;
		case "upt":
			update("UPDATE clientsongs SET sortno = (SELECT MIN(sortno) - 1 FROM clientsongs WHERE UPPER(clientname) = UPPER(?))"
					+ " WHERE orderid = ?", part[1], part[2]);
			push("lst_" + part[1]);
			break;
		case "ctl":
			if (part.length == 3 && part[2].equals("paus")) {
				toggle(part[1], "paused", "_pas", "_ply");
			} else if (part.length == 3 && part[2].equals("chan")) {
				toggle(part[1], "vocal", "_yun", "_ban");
			}
			break;
		case "opn":
			update("UPDATE room SET status = 1, opentime = LOCALTIMESTAMP(0) WHERE roleid = ?", part[1]);
			push(cmd);
			break;
		case "cls":
			update("UPDATE room SET status = 0, opentime = NULL WHERE roleid = ?", part[1]);
			push(cmd);
			break;
		case "exc":
			update("UPDATE room SET status = 1, opentime = (SELECT opentime FROM room WHERE roleid = ?) WHERE roleid = ?",
					part[1], part[2]);
			update("UPDATE room SET status = 0, opentime = NULL WHERE roleid = ?", part[1]);
			push(cmd);
			break;
		default:
			break;
		}
	}

	/** 切换房间的 paused 或 vocal（列名是固定的），再推送 stu_房间_状态。 */
	private void toggle(String room, String column, String whenOne, String whenZero) throws Exception {
		update("UPDATE room SET " + column + " = 1 - " + column + " WHERE UPPER(realname) = UPPER(?)", room);
		String value = query("SELECT " + column + " FROM room WHERE UPPER(realname) = UPPER(?)", room).get(0);
		push("stu_" + room + (value.equals("1") ? whenOne : whenZero));
	}

	// ---------------- Web 服务 ----------------

	private void answer(HttpExchange exchange) throws java.io.IOException {
		String method = "";
		int code = 200;
		StringBuilder body = new StringBuilder();
		try {
			Element call = firstElement(firstElement(DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
					.parse(exchange.getRequestBody()).getDocumentElement()));
			method = call.getLocalName();
			Map<String, String> p = new HashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					p.put(n.getLocalName(), n.getTextContent());
				}
			}
			body.append("<").append(method).append("Response xmlns=\"http://tempuri.org/\"><").append(method).append("Result>");
			for (String value : call(method, p)) {
				body.append("<string>").append(escape(value)).append("</string>");
			}
			body.append("</").append(method).append("Result></").append(method).append("Response>");
		} catch (Exception e) {
			code = 500;
			body.setLength(0);
			body.append("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>").append(escape(String.valueOf(e)))
					.append("</faultstring></soap:Fault>");
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element in " + parent.getNodeName());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	synchronized List<String> call(String method, Map<String, String> p) throws Exception {
		int[] page = p.containsKey("nItemCounts") ? page(p) : null;
		switch (method) {
		case "GetRoomName": {
			List<String> name = query("SELECT realname FROM room WHERE psw = ?", p.get("strPsw"));
			if (name.isEmpty()) {
				name = query("SELECT '1' FROM setting WHERE name = 'adminpsw' AND val = ?", p.get("strPsw"));
			}
			return name.isEmpty() ? List.of("0") : name;
		}
		case "GetClientSongs":
			return query(SONG_FIELDS + ", c.orderid" + SONG_FROM + " JOIN clientsongs c ON c.songid = s.songid"
					+ " WHERE UPPER(c.clientname) = UPPER(?) ORDER BY c.sortno, c.orderid", p.get("strRoomName"));
		case "GetClientSongsCount":
			return query("SELECT COUNT(*) FROM clientsongs WHERE UPPER(clientname) = UPPER(?)", p.get("strRoomName"));
		case "GetMyFavouriteCount":
			return query("SELECT COUNT(*) FROM myfavourite WHERE code = ?", p.get("strCode"));
		case "GetMyFavourite":
			return query(SONG_FIELDS + SONG_FROM + SONG_FILTERS + " AND s.songid IN (SELECT songid FROM myfavourite WHERE code = ?)"
					+ " ORDER BY s.songid", filters("", p.get("strZiShu"), p.get("strLanId"), "", p.get("strCode")).toArray());
		case "IsInMyFavourite":
			return query("SELECT CASE WHEN COUNT(*) > 0 THEN '1' ELSE '0' END FROM myfavourite WHERE songid = ? AND code = ?",
					p.get("strSongId"), p.get("strImsi"));
		case "ExeInsertMyFavourite":
			update("MERGE INTO myfavourite KEY(songid, code) VALUES(?, ?)", p.get("strsongid"), p.get("strImsi"));
			return List.of();
		case "DeleteFromMyFavourite":
			update("DELETE FROM myfavourite WHERE songid = ? AND code = ?", p.get("strsongid"), p.get("strImsi"));
			return List.of();
		case "ExeInsertClientSongs": {
			String room = p.get("clientname");
			update("INSERT INTO clientsongs(songid, clientname, sortno) SELECT ?, ?, COALESCE(MAX(sortno), 0) + 1"
					+ " FROM clientsongs WHERE UPPER(clientname) = UPPER(?)", p.get("strsongid"), room, room);
			update("UPDATE song SET ordered = ordered + 1 WHERE songid = ?", p.get("strsongid"));
			return query("SELECT MAX(orderid) FROM clientsongs");
		}
		case "DeleteClientSongs":
			update("DELETE FROM clientsongs WHERE orderid = ?", p.get("strOrderId"));
			return List.of();
		case "GetSongLanList":
			return query("SELECT songlanid, songlanname, songlannameen FROM songlan ORDER BY songlanid");
		case "GetSingerList":
			return query("SELECT singerid, singername, singersex FROM singer WHERE (? = '' OR CAST(singersex AS VARCHAR) = ?)"
					+ " AND (? = '' OR CAST(cityid AS VARCHAR) = ?) ORDER BY singerid LIMIT ? OFFSET ?",
					p.get("strSex"), p.get("strSex"), p.get("strCity"), p.get("strCity"), page[0], page[1]);
		case "GetSongsByParam4": {
			String flag = p.get("strFlag");
			String sql = SONG_FIELDS + SONG_FROM + SONG_FILTERS;
			if (flag.equals("1")) {
				sql += " AND s.isnew = 1";
			} else if (flag.equals("2")) {
				sql += " AND s.songid IN (SELECT songid FROM myfavourite WHERE code = ?)";
			}
			sql += flag.equals("3") ? " ORDER BY s.ordered DESC, s.songid" : " ORDER BY s.songid";
			List<Object> args = filters(p.get("strSingerName"), p.get("strZiShu"), p.get("strLanId"), p.get("strPinYin"));
			if (flag.equals("2")) {
				args.add(p.get("strImsi"));
			}
			args.add(page[0]);
			args.add(page[1]);
			return query(sql + " LIMIT ? OFFSET ?", args.toArray());
		}
		case "SearchSongs": {
			List<Object> args = filters("", p.get("strZiShu"), p.get("strLanId"), "");
			String like = "%" + p.get("strParam").toLowerCase() + "%";
			args.add(like);
			args.add(like);
			args.add(like);
			args.add(like);
			args.add(page[0]);
			args.add(page[1]);
			return query(SONG_FIELDS + SONG_FROM + SONG_FILTERS + " AND (LOWER(s.songname) LIKE ? OR LOWER(s.singer1) LIKE ?"
					+ " OR LOWER(s.singer2) LIKE ? OR LOWER(s.singer3) LIKE ?) ORDER BY s.songid LIMIT ? OFFSET ?", args.toArray());
		}
		case "GetRooms_Status":
			return query(ROOM_STATUS + " ORDER BY roleid");
		case "GetRooms_Status2":
			return query(ROOM_STATUS + " WHERE roleid = ?", p.get("strRoomId"));
		default:
			throw new IllegalArgumentException("unknown method " + method);
		}
	}

	private static List<Object> filters(String singer, String zishu, String lanId, String pinyin, Object... more) {
		List<Object> args = new ArrayList<Object>(List.of(singer, singer, zishu, zishu, lanId, lanId, pinyin, pinyin));
		args.addAll(List.of(more));
		return args;
	}

	// 每页条数与跳过的条数
	private static int[] page(Map<String, String> p) {
		int count = Integer.parseInt(p.get("nItemCounts"));
		return new int[] { count, (Integer.parseInt(p.get("nPageNo")) - 1) * count };
	}

	private int update(String sql, Object... args) throws Exception {
		try (PreparedStatement st = prepare(sql, args)) {
			return st.executeUpdate();
		}
	}

	/** 所有行的所有列依次排开；空值写作 "0"。 */
	List<String> query(String sql, Object... args) throws Exception {
		List<String> values = new ArrayList<String>();
		try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				for (int i = 1; i <= columns; i++) {
					String value = rs.getString(i);
					values.add(value == null || value.isEmpty() ? "0" : value);
				}
			}
		}
		return values;
	}

	private PreparedStatement prepare(String sql, Object... args) throws Exception {
		PreparedStatement st = db.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			st.setObject(i + 1, args[i] == null ? "" : args[i]);
		}
		return st;
	}
}
