/*
 * Persists string key/value pairs for a web game in one JSON file under the app's external files
 * directory, by default Game/user/0.json. Every setConfig reads the whole file, puts the key and
 * rewrites the file; getConfig reads and parses the file on each call. A missing file is created
 * empty on first access, and an empty or unparsable file is treated as holding no keys.
 */
package com.kwai.game.webgame;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebGameStorage {
    /**
     * Path relative to the external files directory; parent folders are created on write.
     */
    private String datFileName;

    private Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    WebGameStorage() {
        this.datFileName = "Game/user/0.json";
    }

    WebGameStorage(String fileName) {
        this.datFileName = fileName;
    }

    private File getFile() {
        return new File(this.getActivity().getExternalFilesDir(null), this.datFileName);
    }

    /**
     * Replaces the file's contents; null content leaves the file untouched.
     */
    private void saveDatFile(String content) {
        if (content == null) {
            return;
        }
        File file = this.getFile();
        try {
            file.getParentFile().mkdirs();
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without separators; saveJson writes the file as a single line, so nothing
     * is lost. Throws only when the file is missing. Read errors return an empty string, which
     * then fails JSON parsing.
     */
    private String loadDatFile() throws FileNotFoundException {
        File file = this.getFile();
        FileReader fileReader = new FileReader(file);
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String content;
            while ((content = bufferedReader.readLine()) != null) {
                sb.append(content);
            }
            bufferedReader.close();
            fileReader.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void saveJson(JSONObject obj) {
        this.saveDatFile(obj.toString());
    }

    private JSONObject loadJson() throws JSONException, FileNotFoundException {
        String data = this.loadDatFile();
        return new JSONObject(data);
    }

    private boolean createEmptyFile() {
        try {
            File file = this.getFile();
            file.getParentFile().mkdirs();
            file.createNewFile();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the key is absent, when the file is empty or unparsable, or when the file
     * does not exist yet, in which case it is created empty. Non-string values come back as their
     * string form.
     */
    public String getConfig(String key) {
        try {
            JSONObject datas = this.loadJson();
            return datas.getString(key);
        } catch (JSONException err) {
            err.printStackTrace();
            return null;
        } catch (FileNotFoundException err) {
            err.printStackTrace();
            this.createEmptyFile();
            return null;
        }
    }

    /**
     * Falls back to a fresh object when the file is missing or unreadable, so a corrupt file is
     * overwritten with just the new key. For example, an empty file followed by setConfig("a","1")
     * writes {"a":"1"}.
     */
    public void setConfig(String key, String val) {
        JSONObject datas = null;
        try {
            datas = this.loadJson();
        } catch (JSONException err) {
            err.printStackTrace();
        } catch (FileNotFoundException err) {
            err.printStackTrace();
            this.createEmptyFile();
        }

        if (datas == null) {
            datas = new JSONObject();
        }

        try {
            datas.put(key, val);
        } catch (JSONException err) {
            err.printStackTrace();
        }

        this.saveJson(datas);
    }
}
