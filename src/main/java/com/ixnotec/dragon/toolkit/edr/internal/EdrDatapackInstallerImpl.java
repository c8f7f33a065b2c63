package com.ixnotec.dragon.toolkit.edr.internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.edr.EdrDatapackInstaller;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs datapacks from the assets folder "edr/datapacks" into installPath; the public
 * operations run on a worker thread and report to the listener on the main handler.
 */
public class EdrDatapackInstallerImpl extends EdrDatapackInstaller {

	private final WorkerThread workerThread;
	private final Handler workerHandler;
	/**
	 * Created on the constructing thread, so that thread must have a Looper, and listener
	 * callbacks arrive on it.
	 */
	final Handler mainHandler = new Handler();
	final DatapackInstallerListener listener;

	private final Context context;

	private String installPath = null;
	private AssetManager assetManager = null;

	/**
	 * EDR Datapack installer implementation 
	 * @param context android context
	 * @param installPath path where datapacks are to be installed
	 * @param listener provides callback functions for getDatapacksInstallNeeded,
	 *        installDatapacks, removeInstalledDatapacks, and syncAssetsAndInstalledDatapacks. 
	 *        See {@link com.ixnotec.dragon.toolkit.edr.EdrDatapackInstaller.DatapackInstallerListener} 
	 */
	public EdrDatapackInstallerImpl(Context context, String installPath, 
			EdrDatapackInstaller.DatapackInstallerListener listener) {
		
		this.context = context;
		this.installPath = installPath;
		this.listener = listener; 
		
		// Check if installation path is valid
		if (installPath != null) {
			this.installPath = normalizePath(installPath);
			File dir = new File(this.installPath); 
			if (!dir.exists() || !dir.isDirectory() || !dir.canWrite()) {
				Logger.error(this, "Invalid installation folder path for '" + this.installPath + "'.");
				this.installPath = null;
			}			
		}

		// Check if context is valid      
		if (context != null) {
			assetManager = context.getAssets();
			try {
				// Check if we can get the assets folder
				String[] assetsList = assetManager.list("edr/datapacks");
				// An empty or unreadable assets folder leaves assetManager null, so asset-based
				// operations later return null or false rather than throw.
				if (assetsList == null || assetsList.length == 0) {
					Logger.error(this, "Expecting assets folder at 'edr/datapacks'.");
					assetManager = null;
				}
			} catch (IOException e) {
				assetManager = null;
			}
			if (assetManager == null) {
				Logger.error(this, "The assets folder 'edr/datapacks' doesn't exists.");
			}
		}

		// Create and instantiate worker thread. Its handler will be used for posting tasks.
		this.workerThread = new WorkerThread("com.ixnotec.dragon.toolkit.edr.internal.EdrDatapackInstallerImpl");
		this.workerThread.start();
		this.workerHandler = this.workerThread.getHandler(); 
	}

	@Override
	protected void finalize() {
		// Stop the worker thread
		workerThread.stop();
	}

	@Override
	public List<String> getAssetDatapacks() {

		if (assetManager == null) {
			return null;
		}

		// Get asset folders list.
		String[] datapackFolders = null;
		try {
			datapackFolders = assetManager.list("edr/datapacks");
		} catch (IOException e) {
			datapackFolders = null;
		}
		if (datapackFolders == null) {
			Logger.error(this, "Couldn't retrieve a file list from assets folder at path 'edr/datapacks'.");
			return null;
		}
		
		List<String> datapackNames = new ArrayList<String>();
		for (String curDp : datapackFolders) {
			
			// List the contents of the datapack folder
			String[] curFolders = null;
			try {
				curFolders = assetManager.list("edr/datapacks/" + curDp);
			} catch (IOException e) {
				continue;
			}
			// Only asset subfolders holding a version.txt count as datapacks; others are skipped
			// without a message.
			if (curFolders.length > 0) {
				// Iterate trough these folders to check for the version.txt file
				for (String curFolder : curFolders) {
					if (curFolder.equals("version.txt")) {
						datapackNames.add(curDp);
						break;
					}
				}
			}
		}

		return datapackNames;
	}

	@Override
	public List<String> getInstalledDatapacks() {

		if (installPath == null) {
			return null;
		}

		List<String> datapackNames = new ArrayList<String>();
		File folder = new File(installPath);

		// A plain file in the install folder lists as null and is skipped; only folders holding
		// version.txt are reported.
		for (File curDp : folder.listFiles()) {
			
			// Check if there is a file named version.txt inside the folder
			File[] fileList = curDp.listFiles();
			// Plain files in the installation folder are not datapacks
			if (fileList == null) {
				continue;
			}
			for (File fileIt : fileList) {
				if (fileIt.getName().equals("version.txt")) {
					datapackNames.add(curDp.getName());
				}
			}
		}

		return datapackNames;
	}

	@Override
	public void getDatapacksInstallNeeded() {
		// The result may be null when assets or the install path are unavailable, and the listener
		// receives that null.
		this.workerHandler.post(new Runnable() {
			public void run() {
				final List<String> outdatedDatapacks = getOutdatedDatapacks();
				// Send list of datapacks to be installed via listener's callback
				if (listener != null) {
					mainHandler.post(new Runnable() {
						public void run() {
							listener.datapacksInstallNeeded(outdatedDatapacks);
						}			
					});
				}				
			}
		});
	}

	@Override
	public void installDatapacks(final List<String> datapackNames) {
		Preconditions.checkArgNotNull("datapackNames", datapackNames);
		this.workerHandler.post(new Runnable() {
			public void run() {
				final boolean success = copyAssetDatapacks(datapackNames);
				if (listener != null) {
					mainHandler.post(new Runnable() {
						public void run() {
							listener.datapacksInstalled(success);
						}
					});
				}
			}
		});
	}

	@Override
	public void removeInstalledDatapacks(final List<String> datapackNames) {
		Preconditions.checkArgNotNull("datapackNames", datapackNames);
		this.workerHandler.post(new Runnable() {
			public void run() {
				final boolean success = removeDatapacks(datapackNames);
				if (listener != null) {
					mainHandler.post(new Runnable() {
						public void run() {
							listener.datapacksRemoved(success);
						}
					});
				}
			}
		});
	}

	@Override
	public void syncAssetsAndInstalledDatapacks() {
		this.workerHandler.post(new Runnable() {
			public void run() {
				final boolean success = syncDatapacks();
				if (listener != null) {
					mainHandler.post(new Runnable() {
						public void run() {
							listener.datapacksSynced(success);
						}
					});
				}
			}
		});
	}

	/**
	 * Lists only asset datapacks already installed whose version.txt differs from the asset's, or
	 * whose installed version can't be read; ones not yet installed are left out.
	 */
	final List<String> getOutdatedDatapacks() {

		if (assetManager == null || installPath == null) {
			return null;
		}
		
		// Get list of asset datapacks
		List<String> assetDatapacks = getAssetDatapacks();
		if (assetDatapacks == null) {
			return null;
		}

		List<String> datapackNames = new ArrayList<String>();
		for (String curDp : assetDatapacks) {
			String installedDpPath = installPath + "/" + curDp;
			if (!(new File(installedDpPath)).exists()) {
				continue;
			}
			String installedDpVersion = readInstalledVersion(installedDpPath);
			String assetDpVersion = readAssetVersion("edr/datapacks/" + curDp);
			if (assetDpVersion == null) {
				Logger.error(this, "Couldn't get the datapack version from 'version.txt' for asset '" + 
						curDp + "'. Asset '" + curDp + "' will not be installed.");
				continue;
			}
			// Versions are compared as exact strings, so a trailing newline present in only one
			// copy still counts as outdated.
			if (installedDpVersion == null || !installedDpVersion.equals(assetDpVersion)) {
				datapackNames.add(curDp);
			}
		}
		
		return datapackNames;
	}
	
	/**
	 * Each datapack is copied into "<name>_temp" and swapped in only after a full copy, so a
	 * failed copy leaves the old install untouched. A failure on one datapack doesn't stop the
	 * rest, but makes the result false.
	 */
	private boolean copyAssetDatapacks(List<String> datapackNames) {
		if (assetManager == null || installPath == null || datapackNames == null) {
			return false;
		}
		boolean success = true;
		for (String curDp : datapackNames) {
			String assetDpPath = "edr/datapacks/" + curDp;
			String installPathTmp = installPath + "/" + curDp + "_temp";
			String installPathDp = installPath + "/" + curDp;

			// Delete the temp dir in case it already exists
			File tempDpDir = new File(installPathTmp);       
			if (tempDpDir.exists() && !deleteRecursive(tempDpDir)) {
				Logger.error(this, "Couldn't delete folder at path '" + tempDpDir + "'.");
				success = false;
				continue;
			}
			// Copy each file contained in the asset datapack folder to the temporary folder
			String[] assetsFolderDp = null;
			try {
				assetsFolderDp = assetManager.list(assetDpPath);
			} catch (IOException e) {
				assetsFolderDp = null;
			}
			boolean copySuccess = true;
			if (assetsFolderDp != null) {
				for (String path : assetsFolderDp) {
					if (!copyAssetTree(assetManager, assetDpPath, assetDpPath + "/" + path, installPathTmp)) {
						Logger.error(this, "Couldn't copy assets files from '" + assetDpPath + "' to '" + installPathTmp + "'.");
						copySuccess = false;
						break;
					}
				}
			} else {
				// Couldn't read asset folder for datapack
				copySuccess = false;
			}
			
			// If anything, clean the temporal folder
			if (!copySuccess) {
				deleteRecursive(tempDpDir);
				success = false;
				continue;
			}

			// Delete old datapack version. The actual datapack folder will be replaced
			File oldDpDir = new File(installPathDp);
			// The old folder must be gone before the rename, since renameTo over an existing
			// directory can fail.
			if (oldDpDir.exists() && !deleteRecursive(oldDpDir)) {
				Logger.error(this, "Couldn't delete folder at path '" + installPathDp + "'.");
				success = false;
				continue;
			}

			// Rename temporal folder to the actual datapack folder name
			if (!tempDpDir.renameTo(oldDpDir)) {
				Logger.error(this, "Couldn't rename folder at path '" + 
						tempDpDir.getAbsolutePath() + "' to '" + oldDpDir.getAbsolutePath() + "'.");
				success = false;
				continue;
			}
		}
		
		return success;
	}
	
	private boolean removeDatapacks(List<String> datapackNames) {
		if (installPath == null || datapackNames == null) {
			return false;
		}
		boolean success = true;
		for (String curDp : datapackNames) {
			File dp = new File(installPath + "/" + curDp);
			// Deleting a folder that doesn't exist fails, so removing a name that isn't installed
			// makes the result false.
			if (!deleteRecursive(dp)) {
				Logger.error(this, "Couldn't delete folder at path '" + dp + "'.");
				success = false;
				continue;
			}
		}
		return success;
	}
	
	/**
	 * Removes installed datapacks absent from assets, then installs new and outdated ones; the two
	 * groups can't overlap, so nothing is installed twice.
	 */
	private boolean syncDatapacks() {
		
		// Begin sync operation
		List<String> assetDps = getAssetDatapacks();
		if (assetDps == null) {
			return false;
		}
		List<String> installedDps = getInstalledDatapacks();
		if (installedDps == null) {
			return false;
		}
		List<String> outdatedDps = getOutdatedDatapacks();
		if (outdatedDps == null) {
			return false;
		}
		
		// Fill the removal and installation buffers
		List<String> dpsToRemove = new ArrayList<String>();
		for (String curInsDp : installedDps) {
			if (!assetDps.contains(curInsDp)) {
				dpsToRemove.add(curInsDp);
			}
		}
		List<String> dpsToInstall = new ArrayList<String>();
		for (String curAssetDp : assetDps) {
			if (!installedDps.contains(curAssetDp)) {
				dpsToInstall.add(curAssetDp);
			}
		}
		for (String curDp : outdatedDps) {
			dpsToInstall.add(curDp);
		}

		boolean success = true;
		if (!removeDatapacks(dpsToRemove)) {
			success = false;
		}
		if (!copyAssetDatapacks(dpsToInstall)) {
			success = false;
		}
		return success;
	}

	private String readAssetVersion(String dpPath) {

		if (assetManager == null) {
			return null;
		}

		// Read the version form the asset folder
		InputStream in = null;
		ByteArrayOutputStream out = null;
		String versionString = null;
		try {
			in = assetManager.open(dpPath + "/version.txt");
			out = new ByteArrayOutputStream();
			
		    byte[] buffer = new byte[1024];
		    int read;
		    while ((read = in.read(buffer)) != -1) {
		    	out.write(buffer, 0, read);
		    }
		    byte[] output = out.toByteArray();
		    // Version text is decoded as US-ASCII with no trimming.
		    versionString = new String(output, "US-ASCII");
		    					
		} catch (IOException e) {
	        // Unable to obtain adequate version data.
			return null;
		} finally {
		    try {
		    	if (out != null) {
		    		out.close();
		    	}
		    	if (in != null) {
		            in.close();
		    	}
		    } catch (IOException e) { }
		}
		return versionString;
	}

	private String readInstalledVersion(String dpPath) {

		if (installPath == null) {
			return null;
		}

		// Read the version form the installed folder
		InputStream in = null;
		ByteArrayOutputStream out = null;
		String versionString = null;
		try {
			in = new FileInputStream(dpPath + "/version.txt");
			out = new ByteArrayOutputStream();
			
		    byte[] buffer = new byte[1024];
		    int read;
		    while ((read = in.read(buffer)) != -1) {
		    	out.write(buffer, 0, read);
		    }
		    byte[] output = out.toByteArray();
		    versionString = new String(output, "US-ASCII");
		    					
		} catch (FileNotFoundException e) {
	        // Unable to obtain version data.
			return null;
		} catch (IOException e) {
	        // Unable to obtain version data.
			return null;
		} finally {
		    try {
		    	if (out != null) {
		    		out.close();
		    	}
		    	if (in != null) {
		            in.close();
		    	}
		    } catch (IOException e) { }
		}
		return versionString;
	}

	/**
	 * Each child gets up to three delete attempts; the first one that still fails aborts the rest
	 * and returns false.
	 */
	private static boolean deleteRecursive(File fileOrDirectory) {
		// Deletes a file or directory, including subdirectories, if any
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				int attempt = 1;
				// Try to delete each sub file or folder, maximum 3 times
				while (attempt <= 3 && !deleteRecursive(child)) {
					attempt++;
				}
				if (attempt > 3) {
					return false;
				}
			}
		}
		return fileOrDirectory.delete();
	}

	private static String normalizePath(String path) {
		if (path == null) {
			return null;
		}
		// Trims the path and removes trailing slashes
		String ret = path.trim();
		// A path made only of slashes, such as "/", is kept as is, so the root doesn't become an
		// empty string.
		if (ret.matches("^/+$")) {
			return ret;
		}
		// Example: " /data/edr// " becomes "/data/edr".
		return ret.replaceAll("/+$", "");
	}
	
	private static boolean copyAssetTree(AssetManager assetManager, String relativePathReference, String path, String installPath) {
		
		String[] assetList = null;
        try {
        	assetList = assetManager.list(path);
		} catch (IOException e) {
			return false;
		}
		
        // relativePathReference is used as a regular expression, so characters in it that have a
        // regex meaning change the match.
        String relativePath = path.replaceAll("^" + relativePathReference, "");
        
        // If the list size is zero we have a file, otherwise it is a folder.
        String installPathObj = installPath + relativePath;
		// An empty listing is taken as a file, so an empty asset folder is copied as a file rather
		// than created as a directory.
		if (assetList.length == 0) {
			if (!copyAssetFile(assetManager, path, installPathObj)) {
				return false;
			}
		} else {
			// Create folder
			path = normalizePath(path);
			File dir = new File(installPathObj);
			if (!dir.exists() && !dir.mkdirs()) {
				Logger.error(EdrDatapackInstallerImpl.class, "Couldn't create folder at path '" + installPathObj + "'.");
				return false;
			}
			// Copy internal files
			for(int i = 0; i < assetList.length; i++) {
				String srcPathChild = path + "/" + assetList[i];
				if (!copyAssetTree(assetManager, relativePathReference, srcPathChild, installPath)) {
					return false;
				}
			}
		}
		return true;
	}
	
	private static boolean copyAssetFile(AssetManager assetManager, String srcPath, String dstPath) {
		// Creates any folder if necessary
		File dstFile = new File(dstPath);
		File dstParentFolder = dstFile.getParentFile();
		// Parent folders are created first because FileOutputStream won't create missing
		// directories.
		if (dstParentFolder != null && !dstParentFolder.exists() && !dstParentFolder.mkdirs()) {
			Logger.error(EdrDatapackInstallerImpl.class, "Couldn't create folder at path '" + 
					dstParentFolder.getAbsolutePath() + "'.");
			return false;
		}
		
		InputStream in = null;
	    OutputStream out = null;
	    
		try {
		    in = assetManager.open(srcPath);
		    out = new FileOutputStream(dstPath);
		    
		    byte[] buffer = new byte[1024];
		    int read;
		    while ((read = in.read(buffer)) != -1) {
		      out.write(buffer, 0, read);
		    }
		} catch (FileNotFoundException e) {
			Logger.error(EdrDatapackInstallerImpl.class, "Couldn't open file for writing at path '" + 
					dstPath + "'. Reason: '" + e.getMessage() + "'");
			return false;
		} catch (IOException e) {
			Logger.error(EdrDatapackInstallerImpl.class, "Couldn't copy file from '" + 
					srcPath + "' to '" + dstPath + "'. Reason: '" + e.getMessage() + "'");
			return false;
		}
		finally {
	        try {
		        if (in != null) {
		        	in.close();
		        }
		        if (out != null) {
		            out.close();
		        }
	        } catch (IOException e) { }
	    }
		
		return true;
	}
}
