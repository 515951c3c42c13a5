/*
 * Keeps two text logs, one for server errors and one for client errors, in the app's files
 * directory. init must be called first; until then writing is skipped and reading returns a marker
 * string. Each write puts the new timestamped entry at the top, followed by at most 500 lines of
 * the previous content, which bounds the file's size. A failed response also posts a
 * RequestErrorEvent to the API serializer.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.zenvonia.models.events.RequestErrorEvent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import roboguice.util.Ln;

public class ErrorReporter {

	public enum ErrorLogType {
		SERVER_ERROR, CLIENT_ERROR
	};

	/**
	 * Null until init; shared by every method, and getLogFile does not check it.
	 */
	private static String FilesFir = null;

	public static void init(Context context) {
		FilesFir = context.getFilesDir().toString();
	}

	/**
	 * Wraps the request and response text in SEND/RECEIVE lines; the response also lets writeLog
	 * detect failure.
	 */
	public static void logExchange(String action, HttpResponse res, ErrorLogType type) {
		String text = "\nSEND: " + action + "\nRECEIVE: " + res.toString() + "\n";
		writeLog(text, type, res);
	}

	public static void log(String action, ErrorLogType type) {
		writeLog(action, type, null);
	}

	/**
	 * String.valueOf turns a null message into the text "null".
	 */
	public static void log(Object message) {
		log(String.valueOf(message), ErrorLogType.CLIENT_ERROR);
	}

	public static void report(Throwable throwable) {
		log(Log.getStackTraceString(throwable), ErrorLogType.CLIENT_ERROR);
	}
	
	/**
	 * Any action containing "password" is dropped entirely, including the failure event. A null
	 * type falls through to the client log.
	 */
	public static void writeLog(String action, ErrorLogType type, HttpResponse res) {
		if (FilesFir == null) {
			Ln.e("Error FilesFir is null. please initialize");
			return;
		}
		if(action.contains("password")) {
			return;
		}
		// Report failed requests
		if(res != null && !res.success) {
			DoodleApi.getInstance().getSerializer().post(new RequestErrorEvent(action));
		}

		String fileName = "/client_error_log";
		if (type == ErrorLogType.SERVER_ERROR) {
			fileName = "/server_error.log";
		} else if (type == ErrorLogType.CLIENT_ERROR) {
			fileName = "/client_error_log";
		}

		File myFile = new File(FilesFir + fileName);
		if (!myFile.exists()) {
			try {
				myFile.createNewFile();
			} catch (IOException e) {
				Ln.e("Error open File " + FilesFir + fileName);
			}
		}

		BufferedWriter bufferedWriter;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			// The old content must be read before the FileWriter opens, because opening it with
			// append false empties the file. If reading fails, its marker string is written as the
			// old content.
			String oldFile = readLogTail(type);
			bufferedWriter = new BufferedWriter(new FileWriter(myFile, false));

			bufferedWriter.append("---START---(" + sdf.format(new Date(System.currentTimeMillis())) + ")\n");
			bufferedWriter.append(action);
			bufferedWriter.append("\n---END---");
			bufferedWriter.newLine();
			bufferedWriter.append(oldFile);
			bufferedWriter.close();
		} catch (IOException e) {
			Ln.e("Error in BufferedWriter");
		}
	}

	public static String readLogTail(ErrorLogType type) {
		return readLog(type, 500);
	}

	/**
	 * Reads at most maxRows lines, each ending in a newline; failures return marker strings
	 * instead of throwing, so callers always get text.
	 */
	public static String readLog(ErrorLogType type, int maxRows) {
		if (FilesFir == null) {
			Ln.e("Error FilesFir is null. please initialize");
			return "NO FILES DIR";
		}
		String fileName = "/client_error_log";
		if (type == ErrorLogType.SERVER_ERROR) {
			fileName = "/server_error.log";
		} else if (type == ErrorLogType.CLIENT_ERROR) {
			fileName = "/client_error_log";
		}

		StringBuilder text = new StringBuilder();
		File f = new File(FilesFir + fileName);
		if (!f.exists()) {
			return "No Log File Found -> 1";
		}

		try {
			BufferedReader br = new BufferedReader(new FileReader(f));
			String line;
			int row = 0;
			while (((line = br.readLine()) != null) && (row < maxRows)) {
				text.append(line);
				text.append('\n');
				row++;
			}
			br.close();
		} catch (FileNotFoundException e) {
			return "No Log File Found -> 2";
		} catch (IOException e) {
			return "No Log File Found -> 3";
		}
		return text.toString();
	}

	/**
	 * Returns null when the file has not been created yet.
	 */
	public static File getLogFile(ErrorLogType type) {
		String fileName = "/client_error_log";
		if (type == ErrorLogType.SERVER_ERROR) {
			fileName = "/server_error.log";
		} else if (type == ErrorLogType.CLIENT_ERROR) {
			fileName = "/client_error_log";
		}

		File f = new File(FilesFir + fileName);
		if (!f.exists()) {
			return null;
		}
		return f;
	}
}
