// Stand-in for the Aliyun Open Table Service (OTS): a small in-memory server on loopback that answers
// what the OTS SDK 1.2.3 (OTSClient) sends, with the SDK's own protobuf messages and signed response headers.
package standin.ots;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.aliyun.common.auth.HmacSHA1Signature;
import com.aliyun.common.utils.DateUtil;
import com.aliyun.openservices.ots.protocol.OtsProtocol.AbortTransactionRequest;
import com.aliyun.openservices.ots.protocol.OtsProtocol.BatchModifyRowRequest;
import com.aliyun.openservices.ots.protocol.OtsProtocol.Column;
import com.aliyun.openservices.ots.protocol.OtsProtocol.ColumnSchema;
import com.aliyun.openservices.ots.protocol.OtsProtocol.ColumnType;
import com.aliyun.openservices.ots.protocol.OtsProtocol.ColumnValue;
import com.aliyun.openservices.ots.protocol.OtsProtocol.CommitTransactionRequest;
import com.aliyun.openservices.ots.protocol.OtsProtocol.CreateTableRequest;
import com.aliyun.openservices.ots.protocol.OtsProtocol.DeleteRowRequest;
import com.aliyun.openservices.ots.protocol.OtsProtocol.ErrorMessage;
import com.aliyun.openservices.ots.protocol.OtsProtocol.GetRowParameter;
import com.aliyun.openservices.ots.protocol.OtsProtocol.GetRowRequest;
import com.aliyun.openservices.ots.protocol.OtsProtocol.GetRowResponse;
import com.aliyun.openservices.ots.protocol.OtsProtocol.GetRowsByRangeRequest;
import com.aliyun.openservices.ots.protocol.OtsProtocol.GetRowsByRangeResponse;
import com.aliyun.openservices.ots.protocol.OtsProtocol.ModifyItem;
import com.aliyun.openservices.ots.protocol.OtsProtocol.PutRowParameter;
import com.aliyun.openservices.ots.protocol.OtsProtocol.PutRowRequest;
import com.aliyun.openservices.ots.protocol.OtsProtocol.Row;
import com.aliyun.openservices.ots.protocol.OtsProtocol.RowDeleteChange;
import com.aliyun.openservices.ots.protocol.OtsProtocol.RowPutChange;
import com.aliyun.openservices.ots.protocol.OtsProtocol.StartTransactionRequest;
import com.aliyun.openservices.ots.protocol.OtsProtocol.StartTransactionResponse;
import com.aliyun.openservices.ots.protocol.OtsProtocol.TableMeta;
import com.aliyun.openservices.ots.protocol.OtsProtocol.ViewMeta;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

/**
 * Keeps tables, views and transactions in memory. A row is a map of all its columns, key columns
 * included; a table's rows are sorted by their key. A view ("Table.View") is computed by scanning
 * its table. Writes made in a transaction take effect when it is committed, and none when it is
 * aborted. The response signature uses the secret in the system property ots.accessKey (default
 * "test"), the one the client is given.
 */
public class OTSServer {
	private static class OtsError extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;
		final String code;

		OtsError(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	private static class Table {
		final TableMeta meta;
		final TreeMap<List<ColumnValue>, Map<String, ColumnValue>> rows = new TreeMap<>(OTSServer::compareKeys);

		Table(TableMeta meta) {
			this.meta = meta;
		}
	}

	/** The key columns of a table or view, and its rows. */
	private static class Source {
		final List<ColumnSchema> keys;
		final TreeMap<List<ColumnValue>, Map<String, ColumnValue>> rows;

		Source(List<ColumnSchema> keys, TreeMap<List<ColumnValue>, Map<String, ColumnValue>> rows) {
			this.keys = keys;
			this.rows = rows;
		}
	}

	private static class Transaction {
		final String table;
		final ColumnValue partition;
		final List<Runnable> writes = new ArrayList<>();

		Transaction(String table, ColumnValue partition) {
			this.table = table;
			this.partition = partition;
		}
	}

	private final ServerSocket socket;
	private final Map<String, Table> tables = new HashMap<>();
	private final Map<String, Transaction> transactions = new HashMap<>();
	private int transactionCount;

	private OTSServer(ServerSocket socket) {
		this.socket = socket;
	}

	public static OTSServer start(int port) throws IOException {
		OTSServer server = new OTSServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		daemon(server::accept);
		return server;
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) throws Exception {
		OTSServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8183);
		System.out.println("OTS stand-in at http://127.0.0.1:" + s.getPort());
		Thread.currentThread().join();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private void accept() {
		try {
			while (true) {
				Socket s = socket.accept();
				daemon(() -> serve(s));
			}
		} catch (IOException closed) {
		}
	}

	/**
	 * A plain HTTP/1.1 loop over one connection: the SDK checks the x-ots-* reply headers by their
	 * exact lower-case names, which the JDK's own HTTP server would capitalise.
	 */
	private void serve(Socket s) {
		try (s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line;
			while ((line = readLine(in)) != null && !line.isEmpty()) {
				String action = line.split(" ")[1].substring(1);
				Map<String, String> headers = new HashMap<>();
				while (!(line = readLine(in)).isEmpty()) {
					int colon = line.indexOf(':');
					headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
				}
				byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
				// Neither the request's Authorization signature nor its access key id is checked,
				// and the id is only echoed back in the reply; the real service rejects any
				// request not signed with a valid key.
				handle(action, headers.get("x-ots-accesskeyid"), body, s.getOutputStream());
			}
		} catch (IOException | RuntimeException e) {
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0)
				return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
			if (c != '\r')
				line.write(c);
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	private synchronized void handle(String action, String accessKeyId, byte[] body, OutputStream ex) throws IOException {
		int status = 200;
		byte[] out;
		try {
			Message reply = dispatch(action, body);
			out = reply == null ? new byte[0] : reply.toByteArray();
		} catch (OtsError e) {
			status = e.status;
			out = ErrorMessage.newBuilder().setCode(e.code).setMessage(e.getMessage()).build().toByteArray();
		} catch (InvalidProtocolBufferException e) {
			status = 400;
			out = ErrorMessage.newBuilder().setCode("OTSParameterInvalid").setMessage(e.getMessage()).build().toByteArray();
		}
		reply(ex, action, accessKeyId, status, out);
	}

	private Message dispatch(String action, byte[] body) throws OtsError, InvalidProtocolBufferException {
		switch (action) {
		case "CreateTable": {
			TableMeta meta = CreateTableRequest.parseFrom(body).getTableMeta();
			if (tables.containsKey(meta.getTableName()))
				throw new OtsError(409, "OTSStorageObjectAlreadyExist", "table exists: " + meta.getTableName());
			if (meta.getPrimaryKeysCount() == 0)
				throw new OtsError(400, "OTSParameterInvalid", "no primary key");
			tables.put(meta.getTableName(), new Table(meta));
			return null;
		}
		case "StartTransaction": {
			StartTransactionRequest req = StartTransactionRequest.parseFrom(body);
			Table table = table(req.getEntityName());
			checkType(table.meta.getPrimaryKeys(0), req.getPartitionKeyValue());
			String id = "txn-" + (++transactionCount);
			transactions.put(id, new Transaction(req.getEntityName(), req.getPartitionKeyValue()));
			return StartTransactionResponse.newBuilder().setTransactionId(id).build();
		}
		case "CommitTransaction": {
			String id = CommitTransactionRequest.parseFrom(body).getTransactionId();
			Transaction txn = transactions.remove(id);
			if (txn == null)
				throw new OtsError(404, "OTSStorageSessionNotExist", "no transaction " + id);
			txn.writes.forEach(Runnable::run);
			return null;
		}
		case "AbortTransaction": {
			String id = AbortTransactionRequest.parseFrom(body).getTransactionId();
			if (transactions.remove(id) == null)
				throw new OtsError(404, "OTSStorageSessionNotExist", "no transaction " + id);
			return null;
		}
		case "PutRow": {
			PutRowRequest req = PutRowRequest.parseFrom(body);
			PutRowParameter p = req.getPutRowParameter();
			write(p.getTableName(), req.hasTransactionId() ? req.getTransactionId() : null,
					put(p.getTableName(), p.getRowChange()));
			return null;
		}
		case "DeleteRow": {
			DeleteRowRequest req = DeleteRowRequest.parseFrom(body);
			String name = req.getDeleteRowParameter().getTableName();
			write(name, req.hasTransactionId() ? req.getTransactionId() : null,
					delete(name, req.getDeleteRowParameter().getRowChange()));
			return null;
		}
		case "BatchModifyRow": {
			BatchModifyRowRequest req = BatchModifyRowRequest.parseFrom(body);
			List<Runnable> writes = new ArrayList<>();
			for (ModifyItem item : req.getModifyItemsList())
				writes.add(item.getType() == ModifyItem.ModifyType.PUT ? put(req.getTableName(), item.getRowPutChange())
						: delete(req.getTableName(), item.getRowDeleteChange()));
			for (Runnable w : writes)
				write(req.getTableName(), req.hasTransactionId() ? req.getTransactionId() : null, w);
			return null;
		}
		case "GetRow": {
			GetRowParameter p = GetRowRequest.parseFrom(body).getGetRowParameter();
			Source source = source(p.getTableName());
			Map<String, ColumnValue> row = source.rows.get(key(source.keys, p.getPrimaryKeysList()));
			return GetRowResponse.newBuilder().setTableName(p.getTableName())
					.setRow(toRow(source, row, p.getColumnNamesList())).build();
		}
		case "GetRowsByRange":
			return getRowsByRange(GetRowsByRangeRequest.parseFrom(body));
		default:
			// Other operations the real service offers, such as deleting, listing or describing
			// tables, end here with this 400 error.
			throw new OtsError(400, "OTSParameterInvalid", "unsupported action: " + action);
		}
	}

	private Table table(String name) throws OtsError {
		Table table = tables.get(name);
		if (table == null)
			throw new OtsError(404, "OTSStorageObjectNotExist", "no table " + name);
		return table;
	}

	/** The table, or for "Table.View" the view's rows: those rows of the table that hold every key column of the view. */
	private Source source(String name) throws OtsError {
		int dot = name.indexOf('.');
		Table table = table(dot < 0 ? name : name.substring(0, dot));
		if (dot < 0)
			return new Source(table.meta.getPrimaryKeysList(), table.rows);
		String viewName = name.substring(dot + 1);
		for (ViewMeta view : table.meta.getViewsList()) {
			if (!view.getViewName().equals(viewName))
				continue;
			TreeMap<List<ColumnValue>, Map<String, ColumnValue>> rows = new TreeMap<>(OTSServer::compareKeys);
			List<ColumnSchema> viewColumns = new ArrayList<>(view.getPrimaryKeysList());
			viewColumns.addAll(view.getColumnsList());
			for (Map<String, ColumnValue> row : table.rows.values()) {
				List<ColumnValue> key = new ArrayList<>();
				for (ColumnSchema k : view.getPrimaryKeysList())
					if (row.containsKey(k.getName()))
						key.add(row.get(k.getName()));
				if (key.size() < view.getPrimaryKeysCount())
					continue;
				Map<String, ColumnValue> viewRow = new LinkedHashMap<>();
				for (ColumnSchema c : viewColumns)
					if (row.containsKey(c.getName()))
						viewRow.put(c.getName(), row.get(c.getName()));
				rows.putIfAbsent(key, viewRow);
			}
			return new Source(view.getPrimaryKeysList(), rows);
		}
		throw new OtsError(404, "OTSStorageObjectNotExist", "no view " + name);
	}

	/** The key values in schema order; the columns given must be exactly the schema's key columns, of its types. */
	private static List<ColumnValue> key(List<ColumnSchema> schema, List<Column> given) throws OtsError {
		if (given.size() != schema.size())
			throw new OtsError(400, "OTSMetaNotMatch", "primary key needs " + schema.size() + " columns, got " + given.size());
		Map<String, ColumnValue> byName = new HashMap<>();
		for (Column c : given)
			byName.put(c.getName(), c.getValue());
		List<ColumnValue> key = new ArrayList<>();
		for (ColumnSchema s : schema) {
			ColumnValue v = byName.get(s.getName());
			if (v == null)
				throw new OtsError(400, "OTSMetaNotMatch", "missing primary key column " + s.getName());
			checkType(s, v);
			key.add(v);
		}
		return key;
	}

	private static void checkType(ColumnSchema schema, ColumnValue value) throws OtsError {
		if (schema.getType() != value.getType())
			throw new OtsError(400, "OTSMetaNotMatch", schema.getName() + " must be " + schema.getType());
	}

	/** Checks a put and returns it as a write: the given columns are merged into the row (a new row if none). */
	private Runnable put(String name, RowPutChange change) throws OtsError {
		Table table = table(name);
		List<ColumnValue> key = key(table.meta.getPrimaryKeysList(), change.getRow().getPrimaryKeysList());
		boolean exists = table.rows.containsKey(key);
		if (change.getCheckingType() == RowPutChange.CheckingType.INSERT && exists)
			throw new OtsError(409, "OTSStoragePrimaryKeyAlreadyExist", "row exists");
		if (change.getCheckingType() == RowPutChange.CheckingType.UPDATE && !exists)
			throw new OtsError(404, "OTSStoragePrimaryKeyNotExist", "no such row");
		return () -> {
			Map<String, ColumnValue> row = table.rows.computeIfAbsent(key, k -> new LinkedHashMap<>());
			for (Column c : change.getRow().getPrimaryKeysList())
				row.put(c.getName(), c.getValue());
			for (Column c : change.getRow().getColumnsList())
				row.put(c.getName(), c.getValue());
		};
	}

	/** Checks a delete and returns it as a write: the named columns go, or with none named the whole row. */
	private Runnable delete(String name, RowDeleteChange change) throws OtsError {
		Table table = table(name);
		List<ColumnValue> key = key(table.meta.getPrimaryKeysList(), change.getPrimaryKeysList());
		return () -> {
			Map<String, ColumnValue> row = table.rows.get(key);
			if (change.getColumnNamesCount() == 0 || row == null)
				table.rows.remove(key);
			else
				row.keySet().removeAll(change.getColumnNamesList());
		};
	}

	/** Runs a write now, or keeps it for the commit of the transaction, whose table and partition it must be in. */
	private void write(String name, String transactionId, Runnable write) throws OtsError {
		if (transactionId == null) {
			write.run();
			return;
		}
		Transaction txn = transactions.get(transactionId);
		if (txn == null)
			throw new OtsError(404, "OTSStorageSessionNotExist", "no transaction " + transactionId);
		// Only the table is compared with the transaction's. The real service also requires each
		// write in a transaction to use the transaction's partition key, which this stub does not
		// check.
		if (!txn.table.equals(name))
			throw new OtsError(400, "OTSParameterInvalid", "transaction is on table " + txn.table);
		txn.writes.add(write);
	}

	/**
	 * Rows whose leading key columns equal the prefix and whose next key column lies in [begin, end),
	 * or (end, begin] when reversed, in key order (reversed if asked), at most limit of them.
	 */
	private Message getRowsByRange(GetRowsByRangeRequest req) throws OtsError {
		Source source = source(req.getTableName());
		int n = req.getPrimaryKeyPrefixCount();
		if (n >= source.keys.size() || !source.keys.get(n).getName().equals(req.getRangeKeyName()))
			throw new OtsError(400, "OTSMetaNotMatch", "range key must be the key column after the prefix");
		List<ColumnValue> prefix = key(source.keys.subList(0, n), req.getPrimaryKeyPrefixList());
		ColumnValue begin = req.getRangeBegin(), end = req.getRangeEnd();
		for (ColumnValue v : new ColumnValue[] { begin, end })
			if (v.getType() != ColumnType.INF_MIN && v.getType() != ColumnType.INF_MAX)
				checkType(source.keys.get(n), v);
		List<Map<String, ColumnValue>> hits = new ArrayList<>();
		for (Map.Entry<List<ColumnValue>, Map<String, ColumnValue>> e : source.rows.entrySet()) {
			List<ColumnValue> key = e.getKey();
			if (compareKeys(key.subList(0, n), prefix) != 0)
				continue;
			ColumnValue v = key.get(n);
			boolean in = req.getIsReverse() ? compare(v, begin) <= 0 && compare(v, end) > 0
					: compare(v, begin) >= 0 && compare(v, end) < 0;
			if (in)
				hits.add(e.getValue());
		}
		if (req.getIsReverse())
			Collections.reverse(hits);
		if (req.hasLimit() && hits.size() > req.getLimit())
			hits = hits.subList(0, req.getLimit());
		GetRowsByRangeResponse.Builder out = GetRowsByRangeResponse.newBuilder().setTableName(req.getTableName());
		for (Map<String, ColumnValue> row : hits)
			out.addRows(toRow(source, row, req.getColumnNamesList()));
		return out.build(); // no next_token: every row comes in one answer
	}

	/** The row's columns (only those named, if any are), key columns apart; a missing row is an empty Row. */
	private static Row toRow(Source source, Map<String, ColumnValue> row, List<String> names) {
		Row.Builder out = Row.newBuilder();
		if (row == null)
			return out.build();
		List<String> keyNames = new ArrayList<>();
		for (ColumnSchema k : source.keys)
			keyNames.add(k.getName());
		for (Map.Entry<String, ColumnValue> c : row.entrySet()) {
			if (!names.isEmpty() && !names.contains(c.getKey()))
				continue;
			Column column = Column.newBuilder().setName(c.getKey()).setValue(c.getValue()).build();
			if (keyNames.contains(c.getKey()))
				out.addPrimaryKeys(column);
			else
				out.addColumns(column);
		}
		return out.build();
	}

	/** INF_MIN before every value and INF_MAX after; values of one type in their natural order. */
	private static int compare(ColumnValue a, ColumnValue b) {
		if (a.getType() != b.getType())
			return Integer.compare(rank(a.getType()), rank(b.getType()));
		switch (a.getType()) {
		case INTEGER:
			return Long.compare(a.getValueI(), b.getValueI());
		case STRING:
			return a.getValueS().compareTo(b.getValueS());
		case BOOLEAN:
			return Boolean.compare(a.getValueB(), b.getValueB());
		case DOUBLE:
			return Double.compare(a.getValueD(), b.getValueD());
		default:
			return 0;
		}
	}

	private static int rank(ColumnType type) {
		return type == ColumnType.INF_MIN ? -1 : type == ColumnType.INF_MAX ? Integer.MAX_VALUE : type.getNumber();
	}

	private static int compareKeys(List<ColumnValue> a, List<ColumnValue> b) {
		for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
			int c = compare(a.get(i), b.get(i));
			if (c != 0)
				return c;
		}
		return Integer.compare(a.size(), b.size());
	}

	/** Sends the answer with the x-ots-* headers the SDK checks, signed as it checks them. */
	private static void reply(OutputStream ex, String action, String accessKeyId, int status, byte[] body) throws IOException {
		TreeMap<String, String> ots = new TreeMap<>();
		ots.put("x-ots-date", DateUtil.formatRfc822Date(new Date()));
		ots.put("x-ots-contentmd5", Base64.getEncoder().encodeToString(md5(body)));
		ots.put("x-ots-contenttype", "application/x-protobuf");
		ots.put("x-ots-requestid", UUID.randomUUID().toString());
		ots.put("x-ots-hostid", "standin-ots");
		StringBuilder signed = new StringBuilder(), lines = new StringBuilder();
		for (Map.Entry<String, String> h : ots.entrySet()) {
			signed.append(h.getKey()).append(':').append(h.getValue()).append('\n');
			lines.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		}
		String secret = System.getProperty("ots.accessKey", "test");
		String signature = new HmacSHA1Signature().computeSignature(secret, signed + "/" + action);
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n" + lines
				+ "Authorization: OTS " + accessKeyId + ":" + signature + "\r\nContent-Length: " + body.length + "\r\n\r\n";
		ex.write(head.getBytes(StandardCharsets.ISO_8859_1));
		ex.write(body);
		ex.flush();
	}

	private static byte[] md5(byte[] body) {
		try {
			return MessageDigest.getInstance("MD5").digest(body);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
