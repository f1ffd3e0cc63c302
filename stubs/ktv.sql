-- KTV 替身 Web 服务的数据：建表并写入种子数据（H2），每次启动或重置时执行
DROP ALL OBJECTS;

CREATE TABLE setting(name VARCHAR(20) PRIMARY KEY, val VARCHAR(40));
CREATE TABLE room(roleid INT PRIMARY KEY, realname VARCHAR(20), psw VARCHAR(20) UNIQUE, status INT,
	opentime TIMESTAMP, paused INT DEFAULT 0, vocal INT DEFAULT 1);
CREATE TABLE songlan(songlanid INT PRIMARY KEY, songlanname VARCHAR(20), songlannameen VARCHAR(20));
CREATE TABLE singer(singerid INT PRIMARY KEY, singername VARCHAR(40), cityid INT, singersex INT);
CREATE TABLE song(songid INT PRIMARY KEY, songname VARCHAR(60), songlanid INT, zishu INT, pinyin VARCHAR(20),
	singer1 VARCHAR(40), singer2 VARCHAR(40), singer3 VARCHAR(40), isnew INT, ordered INT);
CREATE TABLE clientsongs(orderid INT AUTO_INCREMENT PRIMARY KEY, songid INT, clientname VARCHAR(20), sortno INT);
CREATE TABLE myfavourite(songid INT, code VARCHAR(40), PRIMARY KEY(songid, code));

INSERT INTO setting VALUES('adminpsw', '9999');

-- 房间：1、2 开着，3、4 空着
INSERT INTO room(roleid, realname, psw, status, opentime) VALUES
	(1, 'V01', '1111', 1, DATEADD(MINUTE, -95, LOCALTIMESTAMP)),
	(2, 'V02', '2222', 1, DATEADD(MINUTE, -30, LOCALTIMESTAMP)),
	(3, 'V03', '3333', 0, NULL),
	(4, 'V04', '4444', 0, NULL);

INSERT INTO songlan VALUES
	(1, 'Guoyu', 'Mandarin'), (2, 'Yueyu', 'Cantonese'), (3, 'Minnanyu', 'Hokkien'), (4, 'Yingyu', 'English'),
	(5, 'Riyu', 'Japanese'), (6, 'Hanyu', 'Korean'), (7, 'Taiyu', 'Thai'), (8, 'Qita', 'Other');

-- 歌手：地区 1-8，性别 1 男 2 女 3 组合
INSERT INTO singer VALUES
	(1, 'Li Ming', 1, 1), (2, 'Wang Fang', 1, 2), (3, 'Blue Sky', 1, 3),
	(4, 'Chen Hao', 2, 1), (5, 'Zhou Lin', 2, 2), (6, 'Lin Jie', 3, 1), (7, 'Tom Baker', 7, 1);
-- 大陆男歌手 120 位，够分两页
INSERT INTO singer SELECT 100 + X, 'Singer ' || X, 1, 1 FROM SYSTEM_RANGE(1, 120);

INSERT INTO song VALUES
	(1, 'Yue Liang', 1, 2, 'YL', 'Li Ming', NULL, NULL, 1, 50),
	(2, 'Peng You', 1, 2, 'PY', 'Li Ming', 'Wang Fang', NULL, 0, 40),
	(3, 'Hai Kuo Tian Kong', 2, 4, 'HKTK', 'Chen Hao', NULL, NULL, 0, 30),
	(4, 'Tian Mi Mi', 1, 3, 'TMM', 'Wang Fang', NULL, NULL, 1, 60),
	(5, 'Blue Moon', 4, 2, 'BM', 'Tom Baker', NULL, NULL, 0, 5),
	(6, 'Ai Pin Cai Hui Ying', 3, 5, 'APCHY', 'Lin Jie', 'Zhou Lin', 'Blue Sky', 1, 20);
-- 其余 114 首：语种、字数、拼音由编号算出
INSERT INTO song SELECT 6 + X, 'Song ' || X, MOD(X, 8) + 1, MOD(X, 9) + 1, 'S' || CHAR(65 + MOD(X, 26)),
	CASE MOD(X, 3) WHEN 0 THEN 'Li Ming' WHEN 1 THEN 'Zhou Lin' ELSE 'Singer ' || X END, NULL, NULL,
	CASE WHEN MOD(X, 5) = 0 THEN 1 ELSE 0 END, MOD(X * 7, 13) FROM SYSTEM_RANGE(1, 114);

INSERT INTO clientsongs(songid, clientname, sortno) VALUES (1, 'V01', 1), (3, 'V01', 2);
INSERT INTO myfavourite VALUES (2, '02:00:00:00:00:00');
