/*
 * Parses /proc/cpuinfo once and exposes the processor name, core count, architecture level,
 * feature flags, BogoMIPS and hardware name through a lazily created singleton. The private
 * constructor tests each line against a chain of regular expressions in a fixed order, and the
 * first pattern that matches decides which single field that line updates. Feature words are
 * folded into a bitmask and the architecture into a number, and the boolean getters test those two
 * values. If the read fails, fields not yet parsed keep their defaults of 0 or null.
 */
package com.quavatro.meelivevideo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuInfo {
	/**
	 * The family of CPU architecture.
	 */
	public static final int ARM = 1, X86 = 2;

	private static CpuInfo mInstance;

	/**
	 * Synchronized so that only one caller runs the constructor, which does the file read; every
	 * later call returns that same object.
	 */
	public synchronized static CpuInfo getInstance() {
		if (mInstance == null)
			mInstance = new CpuInfo();
		return mInstance;
	}

	/**
	 * CPU information and the features.
	 */
	private int mCPUFamily;
	private String mProcessor = null;
	/**
	 * Incremented once per lowercase "processor" line, so it equals the number of entries the
	 * kernel lists.
	 */
	private int mProcessorNumber = 0;
	private int mArch = 0;
	/**
	 * Bitmask of the feature constants below, ORed across every Features line.
	 */
	private int mFeatures = 0;
	private String mBogoMIPS;
	private String mHardware = null;

	private String mProcessorShort = null;

	/**
	 * The features of ARM cpu.
	 */
	private static final int ARM_V6 = 0x6;
	private static final int ARM_V7 = 0x7;
	private static final int ARM_V8 = 0x8;
	private static final int SWP = 0x1;
	private static final int HALF = 0x2;
	private static final int THUMB = 0x4;
	private static final int FASTMULT = 0x8;
	private static final int VFP = 0x10;
	private static final int EDSP = 0x20;
	private static final int VFPV3 = 0x40;
	private static final int VFPV3D16 = 0x80;
	private static final int VFPV3D32 = 0x100;
	private static final int NEON = 0x200;
	private static final int JAVA = 0x400;

	public int getFamily() {
		return mCPUFamily;
	}

	public int getProcessorNumber() {
		return mProcessorNumber;
	}

	public int getArch() {
		return mArch;
	}

	public String getBogoMIPS() {
		return mBogoMIPS;
	}

	public boolean isARMv6() {
		return mCPUFamily == ARM && mArch >= ARM_V6;
	}

	public boolean isARMv7() {
		return mCPUFamily == ARM && mArch >= ARM_V7;
	}

	public boolean isARMv8() {
		return mArch >= ARM_V8;
	}

	public boolean isSupportNEON() {
		return (mFeatures & NEON) != 0;
	}

	public boolean isSupportVFPV3() {
		return (mFeatures & VFPV3) != 0;
	}

	public String getHardware() {
		return mHardware;
	}

	/**
	 * Joins the short processor name, the decimal feature mask and the hardware name with
	 * underscores, using empty text for nulls; for example "ARMv7", SWP|HALF (3) and no hardware
	 * give "ARMv7_3_".
	 */
	public String getInfomation() {
		return notNullString(mProcessorShort) + "_"
				+ notNullString(String.valueOf(mFeatures)) + "_"
				+ notNullString(mHardware);
	}

	/**
	 * Keeps the text before the first space, so "ARMv7 Processor rev 1" gives "ARMv7", and marks
	 * the family as ARM when "ARM" appears anywhere in the text.
	 */
	private void setFamily(String info) {
		if (info != null) {
			int index = info.indexOf(" ");
			if (index > 0) {
				mProcessorShort = info.substring(0, index);
			} else {
				mProcessorShort = info;
			}
		}
		if (info.contains("ARM"))
			mCPUFamily = ARM;
	}

	/**
	 * Uses substring tests, so a flag word such as "vfpv3d16" also sets VFP and VFPV3, because it
	 * contains both "vfp" and "vfpv3".
	 */
	private void setFeatures(String info) {
		if (info.contains("swp"))
			mFeatures |= SWP;

		if (info.contains("half"))
			mFeatures |= HALF;

		if (info.contains("thumb"))
			mFeatures |= THUMB;

		if (info.contains("fastmult"))
			mFeatures |= FASTMULT;

		if (info.contains("vfp"))
			mFeatures |= VFP;

		if (info.contains("edsp"))
			mFeatures |= EDSP;

		if (info.contains("vfpv3"))
			mFeatures |= VFPV3;

		if (info.contains("vfpv3d16"))
			mFeatures |= VFPV3D16;

		if (info.contains("vfpv3d32"))
			mFeatures |= VFPV3D32;

		if (info.contains("neon"))
			mFeatures |= NEON;

		if (info.contains("java"))
			mFeatures |= JAVA;
	}

	private CpuInfo() {
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader bufferedReader = null;
		try {
			File DEVICE_INFO_FILE = new File("/proc/cpuinfo");
			fis = new FileInputStream(DEVICE_INFO_FILE);

			isr = new InputStreamReader(fis);

			bufferedReader = new BufferedReader(isr);
			String line;

			// The patterns use find(), so they may match anywhere in a line, and they are
			// case-sensitive, which keeps "Processor" (the name) apart from "processor" (a core
			// entry).
			Pattern pattern_a = Pattern.compile("Processor\\s*:\\s*(.*)");

			Pattern pattern_b = Pattern.compile("model name\\s*:\\s*(.*)");

			Pattern pattern_c = Pattern.compile("processor\\s*:\\s*\\d*");

			Pattern pattern_d = Pattern.compile("BogoMIPS\\s*:\\s*(.*)");
			
			Pattern pattern_e = Pattern.compile("Features\\s*:\\s*(.*)");

			// Captures only the first digit, so "CPU architecture: 7" sets 7, while "AArch64" has
			// no leading digit, fails here and reaches the next pattern.
			Pattern pattern_f = Pattern.compile("CPU architecture\\s*:\\s*(\\d)");
			
			Pattern pattern_g = Pattern.compile("CPU architecture\\s*:\\s*(.*)");
			
			Pattern pattern_h = Pattern.compile("Hardware\\s*:\\s*(.*)");
			
			while ((line = bufferedReader.readLine()) != null) {
				Matcher matcher = pattern_a.matcher(line);
				if (matcher.find()) {
					mProcessor = matcher.group(1);
					setFamily(mProcessor);
				} else {
					matcher = pattern_b.matcher(line);
					if (matcher.find()) {
						mProcessor = matcher.group(1);
						setFamily(mProcessor);
					} else {
						matcher = pattern_c.matcher(line);
						if (matcher.find()) {
							mProcessorNumber++;
						} else {
							matcher = pattern_d.matcher(line);
							if (matcher.find()) {
								mBogoMIPS = matcher.group(1);
							} else {
								matcher = pattern_e.matcher(line);
								if (matcher.find()) {
									setFeatures(matcher.group(1));
								} else {
                                    matcher = pattern_f.matcher(line);
									if(matcher.find()) {
									    String str = matcher.group(1);
										try {
											// A NumberFormatException is only printed, so mArch
											// stays at its previous value.
											mArch = Integer.valueOf(str);
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									} else {
										matcher = pattern_g.matcher(line);
										if (matcher.find()) {
											String str = matcher.group(1);
											try {
												// Maps the textual "AArch64" architecture to ARM_V8;
												// any other non-numeric value leaves mArch
												// unchanged.
												if (str.equalsIgnoreCase("AArch64")) {
													mArch = ARM_V8;
												}
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
                                        } else {
                                            matcher = pattern_h.matcher(line);
                                            if (matcher.find()) {
                                                String hardware = matcher.group(1);
                                                mHardware = hardware;
                                            }
                                        }

									}
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// Values parsed before the failure are kept, so the object may hold partial data.
			e.printStackTrace();
		} finally {
			try {
				// Closes the outermost reader first, then each wrapped stream, and skips any that
				// was never opened.
				if (bufferedReader != null)
					bufferedReader.close();
				if (isr != null)
					isr.close();
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private String notNullString(String var) {
		return (var == null) ? "" : var;
	}
}
