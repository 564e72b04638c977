/*
 * Holds one snapshot of the serving cell, operator PLMN, signal level and roaming flag, compared
 * by value through equals and hashCode. update fills it from a CellIdentityInfo and copyFrom takes
 * over another snapshot's fields. The static buildKey turns cell, PLMN and level into a
 * semicolon-separated text key, and currentStatusKey builds that key for the cell Monitor reports
 * after asking telephony for a location update.
 */
package com.lanberio.util;

import cell.AreaCellIdentity;
import cell.CellIdentityInfo;
import cell.SystemCellIdentity;
import app.device2.NetworkUtils;
import app.eventengine.Monitor;
import device.services.ServiceLocator;
import platform.services.TelephonyProxy;

public class ConnectionState {
   private CellIdentityInfo cell = new CellIdentityInfo();
   public int level = 0;
   /**
    * Starts as "0" so equals and hashCode can call methods on it before the first update.
    */
   private String plmn = "0";
   public boolean roaming;

   public ConnectionState() {
      this.level = 0;
      this.roaming = false;
   }

   /**
    * Key layout is PLMN, then the cell's numeric parts, each followed by ";", then an optional "r"
    * and the level; an area cell with PLMN "12345", area 100, cell 5 and level 3 gives
    * "12345;100;5;r3" when isSimReady is true and "12345;100;5;3" otherwise.
    */
   public static String buildKey(CellIdentityInfo cell, String plmn, int level) {
      StringBuilder builder = new StringBuilder();
      builder.append(plmn);
      builder.append(";");
      if (cell instanceof AreaCellIdentity) {
         AreaCellIdentity areaCell = (AreaCellIdentity)cell;
         builder.append(areaCell.getAreaCode());
         builder.append(";");
         builder.append(areaCell.getCellId());
         builder.append(";");
      } else if (cell instanceof SystemCellIdentity) {
         SystemCellIdentity systemCell = (SystemCellIdentity)cell;
         builder.append(systemCell.getSystemId());
         builder.append(";");
         builder.append(systemCell.getNetworkId());
         builder.append(";");
         builder.append(systemCell.getCellId());
         builder.append(";");
      } else {
         // Cells of neither type still get two separators, so the result looks like "12345;;;3".
         builder.append(";;");
      }

      if (NetworkUtils.isSimReady()) {
         builder.append("r");
      }

      builder.append(level);
      return builder.toString();
   }

   public static String currentStatusKey() {
      TelephonyProxy telephony = ServiceLocator.getTelephony();
      telephony.requestLocationUpdate();
      CellIdentityInfo cell = Monitor.getCurrentTest(telephony);
      if (cell != null) {
         return buildKey(cell, cell.getOperator().getPlmn(), cell.getLevel());
      } else {
         // When Monitor reports no cell the key is empty, never null.
         return "";
      }
   }

   public void copyFrom(ConnectionState other) {
      // The cell is assigned by reference, so both states then point at the same CellIdentityInfo
      // object.
      this.cell = other.cell;
      this.plmn = other.plmn;
      this.level = other.level;
      this.roaming = other.roaming;
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof ConnectionState) {
         ConnectionState state = (ConnectionState)other;
         if (this.cell.equals(state.cell)) {
            boolean plmnEquals = this.plmn.equals(state.plmn);
            boolean result = false;
            if (plmnEquals && this.level == state.level) {
               boolean roaming = this.roaming;
               if (roaming == state.roaming) {
                  result = true;
               }

               return result;
            }
         }
      }

      return false;
   }

   @Override
   public int hashCode() {
      byte roamingBit;
      if (this.roaming) {
         roamingBit = 1;
      } else {
         roamingBit = 0;
      }

      int plmnHash = this.plmn.hashCode();
      int level = this.level;
      CellIdentityInfo cell = this.cell;
      int cellHash = 0;
      if (cell != null) {
         cellHash = cell.hashCode();
      }

      // Wrapping int arithmetic; the final *32 leaves the low five bits free and the roaming bit
      // takes the lowest, e.g. plmnHash 0, cellHash 0, level 2, roaming true gives
      // ((713*31)*31+2)*32+1 = 21926241.
      return (((plmnHash + 713) * 31 + cellHash) * 31 + level) * 32 + roamingBit;
   }

   public void update(CellIdentityInfo cell, boolean roaming) {
      this.cell = cell;
      this.plmn = cell.getOperator().getPlmn();
      this.level = cell.getLevel();
      this.roaming = roaming;
   }

   @Override
   public String toString() {
      return new StringBuilder().append(this.plmn).append("|").append(this.cell).append("|").append(this.level).append("|")
              .append(this.roaming ? "1" : "0").toString();
   }
}
