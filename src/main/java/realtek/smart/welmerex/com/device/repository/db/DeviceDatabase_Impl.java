/*
 * Implements the Room database behind DeviceDatabase for seven tables of per-user device, upgrade,
 * router topology, SMS and preference data. createOpenHelper wraps a delegate in a RoomOpenHelper
 * callback and hands it to the configured SQLite helper factory. The delegate creates, drops and
 * checks those tables against the expected schema. createInvalidationTracker registers the same
 * seven table names so observers learn of writes. Each DAO getter lazily builds one DAO bound to
 * this database and caches it in a volatile field under double-checked locking. clearAllTables
 * empties every table in one transaction, then checkpoints and compacts the file.
 */
package realtek.smart.welmerex.com.device.repository.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import realtek.smart.welmerex.com.device.repository.db.dao.Lg6121fSmsMessageDao;
import realtek.smart.welmerex.com.device.repository.db.dao.Lg6121fSmsMessageDao_Impl;
import realtek.smart.welmerex.com.device.repository.db.dao.Lg6121fTopologyDao;
import realtek.smart.welmerex.com.device.repository.db.dao.Lg6121fTopologyDao_Impl;
import realtek.smart.welmerex.com.device.repository.db.dao.ProductPreferenceSettingsDao;
import realtek.smart.welmerex.com.device.repository.db.dao.ProductPreferenceSettingsDao_Impl;
import realtek.smart.welmerex.com.device.repository.db.dao.UserDeviceDao;
import realtek.smart.welmerex.com.device.repository.db.dao.UserDeviceDao_Impl;
import realtek.smart.welmerex.com.device.repository.db.dao.UserProductAttrDao;
import realtek.smart.welmerex.com.device.repository.db.dao.UserProductAttrDao_Impl;
import realtek.smart.welmerex.com.device.repository.db.dao.UserProductUpgradeDao;
import realtek.smart.welmerex.com.device.repository.db.dao.UserProductUpgradeDao_Impl;
import realtek.smart.welmerex.com.device.repository.db.dao.Xr2142tRouterTopologyDao;
import realtek.smart.welmerex.com.device.repository.db.dao.Xr2142tRouterTopologyDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDatabase_Impl extends DeviceDatabase {
  // Cached DAO, null until the first call to getUserDeviceDao. It is volatile so an instance
  // written inside the synchronized block is fully visible to threads that read it on the unlocked
  // fast path.
  private volatile UserDeviceDao _userDeviceDao;

  // Filled once by getUserProductAttrDao, with the same volatile and lazy rule as the field above.
  private volatile UserProductAttrDao _userProductAttrDao;

  private volatile UserProductUpgradeDao _userProductUpgradeDao;

  // Filled once by getXr2142tRouterTopologyDao, which has a different name from the field and from
  // its table.
  private volatile Xr2142tRouterTopologyDao _xr2142tRouterTopologyDao;

  // Filled once by getLg6121fRouterTopologyDao, despite the getter's longer name.
  private volatile Lg6121fTopologyDao _lg6121fTopologyDao;

  private volatile Lg6121fSmsMessageDao _lg6121fSmsMessageDao;

  // Filled once by getProductPreferenceSettingsDaoDao, whose name repeats "Dao".
  private volatile ProductPreferenceSettingsDao _productPreferenceSettingsDao;

  // Builds the helper that opens the database file. Its callback creates, validates or drops
  // tables depending on whether the stored schema version matches.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 14 is the schema version Room compares with the version stored in the file to choose between
    // create, migrate or plain open. The two strings after the delegate are the identity hash and
    // the legacy hash, which RoomOpenHelper checks against room_master_table. Any change to a
    // table must update the version, these hashes and the validation maps together, or Room
    // rejects the file on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key (Username, FamilyId, DeviceMac) allows the same MAC once per user per
        // family. Columns without NOT NULL must stay notNull=false in onValidateSchema below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserDevice` (`Username` TEXT NOT NULL, `BrandName` TEXT NOT NULL, `DeviceName` TEXT NOT NULL, `DeviceModel` TEXT NOT NULL, `DeviceMac` TEXT NOT NULL, `Online` INTEGER NOT NULL, `WanIp` TEXT, `WanLinkMode` TEXT, `BindingTime` INTEGER, `AreaCode` TEXT, `FirmVersion` TEXT, `HardWareVersion` TEXT, `FamilyId` INTEGER NOT NULL, `RoomId` INTEGER, `RoomName` TEXT, `ChildDeviceS` TEXT NOT NULL, PRIMARY KEY(`Username`, `FamilyId`, `DeviceMac`))");
        // Keyed by Username alone, so each user has at most one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserProductAttr` (`Username` TEXT NOT NULL, `X1UpGlideGuide` INTEGER NOT NULL, PRIMARY KEY(`Username`))");
        // Keyed by user plus router main MAC, so there is one ignored-firmware entry per user per
        // router.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserProductUpgrade` (`Username` TEXT NOT NULL, `RouterMainMac` TEXT NOT NULL, `FirmwareVersionIgnore` TEXT NOT NULL, PRIMARY KEY(`Username`, `RouterMainMac`))");
        // Same two-column key as UserProductUpgrade. The router and list columns are NOT NULL
        // TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Xr2142tTopology` (`Username` TEXT NOT NULL, `RouterMainMac` TEXT NOT NULL, `MainRouter` TEXT NOT NULL, `ChildRouterList` TEXT NOT NULL, `DeviceList` TEXT NOT NULL, PRIMARY KEY(`Username`, `RouterMainMac`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Lg6121fTopology` (`Username` TEXT NOT NULL, `RouterMainMac` TEXT NOT NULL, `MainRouter` TEXT NOT NULL, `ChildRouters` TEXT NOT NULL, `Devices` TEXT NOT NULL, PRIMARY KEY(`Username`, `RouterMainMac`))");
        // The three-part key includes ElementIndex, stored as TEXT, so a message is unique per
        // user, router and index. Inserting a duplicate triple fails or replaces, depending on the
        // DAO's conflict strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Lg6121fSmsMessage` (`Username` TEXT NOT NULL, `RouterMainMac` TEXT NOT NULL, `ElementIndex` TEXT NOT NULL, `msgSenderOwn` INTEGER NOT NULL, `msgRead` INTEGER NOT NULL, `msgPostState` INTEGER NOT NULL, `account` TEXT NOT NULL, `time` TEXT NOT NULL, `content` TEXT NOT NULL, `encode` TEXT NOT NULL, PRIMARY KEY(`Username`, `RouterMainMac`, `ElementIndex`))");
        // Keyed by ProductMainMac rather than RouterMainMac, unlike the topology tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ProductPreferenceSettings` (`Username` TEXT NOT NULL, `ProductMainMac` TEXT NOT NULL, `PreferenceSettings` TEXT NOT NULL, PRIMARY KEY(`Username`, `ProductMainMac`))");
        // room_master_table keeps a single row with the fixed id 42. INSERT OR REPLACE keeps it to
        // one row even if tables are recreated after a destructive drop.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash must equal the first string passed to RoomOpenHelper, or the next open
        // treats the schema as changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b34f00c1084dd4cfe6577f6ef68b8c19')");
      }

      // Room calls this when it falls back to destructive migration. Only the seven entity tables
      // are dropped; room_master_table stays and is rewritten by createAllTables. Registered
      // callbacks are told afterwards.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `UserDevice`");
        _db.execSQL("DROP TABLE IF EXISTS `UserProductAttr`");
        _db.execSQL("DROP TABLE IF EXISTS `UserProductUpgrade`");
        _db.execSQL("DROP TABLE IF EXISTS `Xr2142tTopology`");
        _db.execSQL("DROP TABLE IF EXISTS `Lg6121fTopology`");
        _db.execSQL("DROP TABLE IF EXISTS `Lg6121fSmsMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `ProductPreferenceSettings`");
        if (mCallbacks != null) {
          // The size is read once before the loop, so callbacks are visited in registration order
          // by index.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only after createAllTables on a newly created file. It forwards the event to every
      // registered callback.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every successful open, after any create or migration step.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the live handle before the tracker is set up, because tracker setup and later
        // queries use this database.
        mDatabase = _db;
        // Prepares change tracking on this connection so DAO writes to the tables listed in
        // createInvalidationTracker reach observers. It must run before callbacks or queries touch
        // the data.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations so FTS sync triggers do not fire while table shapes are being
      // changed.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table, builds the expected TableInfo from the entity and reads the actual one
      // with TableInfo.read. It returns on the first mismatch, so later tables are not checked
      // once one fails. Each Column takes name, SQL type, notNull, primary-key position (0 means
      // not in the key, otherwise 1-based order in the key) and default value.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity of 16 equals the number of columns in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsUserDevice = new HashMap<String, TableInfo.Column>(16);
        // Username is position 1 of the key.
        _columnsUserDevice.put("Username", new TableInfo.Column("Username", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("BrandName", new TableInfo.Column("BrandName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("DeviceName", new TableInfo.Column("DeviceName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("DeviceModel", new TableInfo.Column("DeviceModel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // DeviceMac is key position 3 although it is the fifth column: positions follow the
        // PRIMARY KEY clause, not the column order. With Username 1 and FamilyId 2, this matches
        // "PRIMARY KEY(Username, FamilyId, DeviceMac)".
        _columnsUserDevice.put("DeviceMac", new TableInfo.Column("DeviceMac", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("Online", new TableInfo.Column("Online", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull=false matches the missing NOT NULL on WanIp. Setting true here without changing
        // the table would fail validation.
        _columnsUserDevice.put("WanIp", new TableInfo.Column("WanIp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("WanLinkMode", new TableInfo.Column("WanLinkMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("BindingTime", new TableInfo.Column("BindingTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("AreaCode", new TableInfo.Column("AreaCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("FirmVersion", new TableInfo.Column("FirmVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("HardWareVersion", new TableInfo.Column("HardWareVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // FamilyId is key position 2, between Username and DeviceMac.
        _columnsUserDevice.put("FamilyId", new TableInfo.Column("FamilyId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("RoomId", new TableInfo.Column("RoomId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("RoomName", new TableInfo.Column("RoomName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDevice.put("ChildDeviceS", new TableInfo.Column("ChildDeviceS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty sets match the CREATE statement, which declares no foreign keys or indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserDevice = new HashSet<TableInfo.Index>(0);
        // Holds the expected shape that the actual table read from the file must equal.
        final TableInfo _infoUserDevice = new TableInfo("UserDevice", _columnsUserDevice, _foreignKeysUserDevice, _indicesUserDevice);
        final TableInfo _existingUserDevice = TableInfo.read(_db, "UserDevice");
        // A mismatch yields an invalid result whose message names the table, its entity class and
        // both shapes. Room fails the open with that message.
        if (!_infoUserDevice.equals(_existingUserDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "UserDevice(realtek.smart.welmerex.com.device.repository.db.po.UserDevice).\n"
                  + " Expected:\n" + _infoUserDevice + "\n"
                  + " Found:\n" + _existingUserDevice);
        }
        // Two columns, with Username as the sole key column at position 1.
        final HashMap<String, TableInfo.Column> _columnsUserProductAttr = new HashMap<String, TableInfo.Column>(2);
        _columnsUserProductAttr.put("Username", new TableInfo.Column("Username", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProductAttr.put("X1UpGlideGuide", new TableInfo.Column("X1UpGlideGuide", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserProductAttr = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserProductAttr = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserProductAttr = new TableInfo("UserProductAttr", _columnsUserProductAttr, _foreignKeysUserProductAttr, _indicesUserProductAttr);
        final TableInfo _existingUserProductAttr = TableInfo.read(_db, "UserProductAttr");
        if (!_infoUserProductAttr.equals(_existingUserProductAttr)) {
          return new RoomOpenHelper.ValidationResult(false, "UserProductAttr(realtek.smart.welmerex.com.device.repository.db.po.UserProductAttrPo).\n"
                  + " Expected:\n" + _infoUserProductAttr + "\n"
                  + " Found:\n" + _existingUserProductAttr);
        }
        // The key is Username (1) then RouterMainMac (2); FirmwareVersionIgnore is outside the
        // key.
        final HashMap<String, TableInfo.Column> _columnsUserProductUpgrade = new HashMap<String, TableInfo.Column>(3);
        _columnsUserProductUpgrade.put("Username", new TableInfo.Column("Username", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProductUpgrade.put("RouterMainMac", new TableInfo.Column("RouterMainMac", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProductUpgrade.put("FirmwareVersionIgnore", new TableInfo.Column("FirmwareVersionIgnore", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserProductUpgrade = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserProductUpgrade = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserProductUpgrade = new TableInfo("UserProductUpgrade", _columnsUserProductUpgrade, _foreignKeysUserProductUpgrade, _indicesUserProductUpgrade);
        final TableInfo _existingUserProductUpgrade = TableInfo.read(_db, "UserProductUpgrade");
        if (!_infoUserProductUpgrade.equals(_existingUserProductUpgrade)) {
          return new RoomOpenHelper.ValidationResult(false, "UserProductUpgrade(realtek.smart.welmerex.com.device.repository.db.po.UserProductUpgradePo).\n"
                  + " Expected:\n" + _infoUserProductUpgrade + "\n"
                  + " Found:\n" + _existingUserProductUpgrade);
        }
        // Five NOT NULL TEXT columns. Only the first two form the key.
        final HashMap<String, TableInfo.Column> _columnsXr2142tTopology = new HashMap<String, TableInfo.Column>(5);
        _columnsXr2142tTopology.put("Username", new TableInfo.Column("Username", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXr2142tTopology.put("RouterMainMac", new TableInfo.Column("RouterMainMac", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXr2142tTopology.put("MainRouter", new TableInfo.Column("MainRouter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXr2142tTopology.put("ChildRouterList", new TableInfo.Column("ChildRouterList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXr2142tTopology.put("DeviceList", new TableInfo.Column("DeviceList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysXr2142tTopology = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesXr2142tTopology = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoXr2142tTopology = new TableInfo("Xr2142tTopology", _columnsXr2142tTopology, _foreignKeysXr2142tTopology, _indicesXr2142tTopology);
        final TableInfo _existingXr2142tTopology = TableInfo.read(_db, "Xr2142tTopology");
        if (!_infoXr2142tTopology.equals(_existingXr2142tTopology)) {
          return new RoomOpenHelper.ValidationResult(false, "Xr2142tTopology(realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology).\n"
                  + " Expected:\n" + _infoXr2142tTopology + "\n"
                  + " Found:\n" + _existingXr2142tTopology);
        }
        // Same shape as Xr2142tTopology, but the list columns are named ChildRouters and Devices,
        // and the names must match exactly.
        final HashMap<String, TableInfo.Column> _columnsLg6121fTopology = new HashMap<String, TableInfo.Column>(5);
        _columnsLg6121fTopology.put("Username", new TableInfo.Column("Username", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLg6121fTopology.put("RouterMainMac", new TableInfo.Column("RouterMainMac", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLg6121fTopology.put("MainRouter", new TableInfo.Column("MainRouter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLg6121fTopology.put("ChildRouters", new TableInfo.Column("ChildRouters", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLg6121fTopology.put("Devices", new TableInfo.Column("Devices", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLg6121fTopology = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLg6121fTopology = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLg6121fTopology = new TableInfo("Lg6121fTopology", _columnsLg6121fTopology, _foreignKeysLg6121fTopology, _indicesLg6121fTopology);
        final TableInfo _existingLg6121fTopology = TableInfo.read(_db, "Lg6121fTopology");
        if (!_infoLg6121fTopology.equals(_existingLg6121fTopology)) {
          return new RoomOpenHelper.ValidationResult(false, "Lg6121fTopology(realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology).\n"
                  + " Expected:\n" + _infoLg6121fTopology + "\n"
                  + " Found:\n" + _existingLg6121fTopology);
        }
        // Ten columns. The three INTEGER flags and the text fields are all NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsLg6121fSmsMessage = new HashMap<String, TableInfo.Column>(10);
        _columnsLg6121fSmsMessage.put("Username", new TableInfo.Column("Username", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLg6121fSmsMessage.put("RouterMainMac", new TableInfo.Column("RouterMainMac", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // ElementIndex is key position 3, completing (Username, RouterMainMac, ElementIndex).
        _columnsLg6121fSmsMessage.put("ElementIndex", new TableInfo.Column("ElementIndex", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLg6121fSmsMessage.put("msgSenderOwn", new TableInfo.Column("msgSenderOwn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLg6121fSmsMessage.put("msgRead", new TableInfo.Column("msgRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLg6121fSmsMessage.put("msgPostState", new TableInfo.Column("msgPostState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLg6121fSmsMessage.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLg6121fSmsMessage.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLg6121fSmsMessage.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLg6121fSmsMessage.put("encode", new TableInfo.Column("encode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLg6121fSmsMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLg6121fSmsMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLg6121fSmsMessage = new TableInfo("Lg6121fSmsMessage", _columnsLg6121fSmsMessage, _foreignKeysLg6121fSmsMessage, _indicesLg6121fSmsMessage);
        final TableInfo _existingLg6121fSmsMessage = TableInfo.read(_db, "Lg6121fSmsMessage");
        if (!_infoLg6121fSmsMessage.equals(_existingLg6121fSmsMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "Lg6121fSmsMessage(realtek.smart.welmerex.com.device.repository.db.po.Lg6121fSmsMessage).\n"
                  + " Expected:\n" + _infoLg6121fSmsMessage + "\n"
                  + " Found:\n" + _existingLg6121fSmsMessage);
        }
        // The key is Username (1) and ProductMainMac (2).
        final HashMap<String, TableInfo.Column> _columnsProductPreferenceSettings = new HashMap<String, TableInfo.Column>(3);
        _columnsProductPreferenceSettings.put("Username", new TableInfo.Column("Username", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductPreferenceSettings.put("ProductMainMac", new TableInfo.Column("ProductMainMac", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductPreferenceSettings.put("PreferenceSettings", new TableInfo.Column("PreferenceSettings", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProductPreferenceSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProductPreferenceSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProductPreferenceSettings = new TableInfo("ProductPreferenceSettings", _columnsProductPreferenceSettings, _foreignKeysProductPreferenceSettings, _indicesProductPreferenceSettings);
        final TableInfo _existingProductPreferenceSettings = TableInfo.read(_db, "ProductPreferenceSettings");
        if (!_infoProductPreferenceSettings.equals(_existingProductPreferenceSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "ProductPreferenceSettings(realtek.smart.welmerex.com.device.repository.db.po.ProductPreferenceSettingsEntity).\n"
                  + " Expected:\n" + _infoProductPreferenceSettings + "\n"
                  + " Found:\n" + _existingProductPreferenceSettings);
        }
        // Reached only when all seven tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b34f00c1084dd4cfe6577f6ef68b8c19", "351c6634da51cf09780ca0a8fce7060c");
    // The file name comes from the Room configuration. A null name gives an in-memory database
    // under SupportSQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory is supplied through the configuration, so the caller picks the SQLite
    // implementation. The returned helper opens lazily through the callback above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The empty maps mean no FTS shadow tables and no views to track. The seven names must list
  // every table, or writes to a missing table would not notify observers.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "UserDevice","UserProductAttr","UserProductUpgrade","Xr2142tTopology","Lg6121fTopology","Lg6121fSmsMessage","ProductPreferenceSettings");
  }

  // Deletes all rows but keeps the tables and the schema version.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven DELETEs share one transaction, so a failure part way leaves every table
      // unchanged.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserDevice`");
      _db.execSQL("DELETE FROM `UserProductAttr`");
      _db.execSQL("DELETE FROM `UserProductUpgrade`");
      _db.execSQL("DELETE FROM `Xr2142tTopology`");
      _db.execSQL("DELETE FROM `Lg6121fTopology`");
      _db.execSQL("DELETE FROM `Lg6121fSmsMessage`");
      _db.execSQL("DELETE FROM `ProductPreferenceSettings`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so it happens even if a DELETE threw. A FULL checkpoint moves
      // write-ahead log pages into the main file. The cursor is closed at once because its rows
      // are not used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection. Otherwise it rebuilds the file to reclaim the pages freed
      // by the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation reports. Room checks these
  // against the converters given to the builder.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDeviceDao.class, UserDeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserProductAttrDao.class, UserProductAttrDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserProductUpgradeDao.class, UserProductUpgradeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(Xr2142tRouterTopologyDao.class, Xr2142tRouterTopologyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(Lg6121fTopologyDao.class, Lg6121fTopologyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(Lg6121fSmsMessageDao.class, Lg6121fSmsMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductPreferenceSettingsDao.class, ProductPreferenceSettingsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // The empty set means there are no auto-migration spec classes for the builder to supply.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // There are no auto-migrations. Moving between versions depends on migrations given to the
  // builder or on destructive fallback.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Double-checked locking: the fast path reads the volatile field without a lock. The slow path
  // locks on this database and checks again, so threads racing on the first call build only one
  // DAO. The lock is shared with the other getters, so first calls to different getters briefly
  // wait on each other.
  @Override
  public UserDeviceDao getUserDeviceDao() {
    if (_userDeviceDao != null) {
      return _userDeviceDao;
    } else {
      synchronized(this) {
        if(_userDeviceDao == null) {
          _userDeviceDao = new UserDeviceDao_Impl(this);
        }
        return _userDeviceDao;
      }
    }
  }

  // Same pattern as getUserDeviceDao. After the first call it always returns the same instance.
  @Override
  public UserProductAttrDao getUserProductAttrDao() {
    if (_userProductAttrDao != null) {
      return _userProductAttrDao;
    } else {
      synchronized(this) {
        if(_userProductAttrDao == null) {
          _userProductAttrDao = new UserProductAttrDao_Impl(this);
        }
        return _userProductAttrDao;
      }
    }
  }

  // Same lazy, single-instance pattern, bound to this database.
  @Override
  public UserProductUpgradeDao getUserProductUpgradeDao() {
    if (_userProductUpgradeDao != null) {
      return _userProductUpgradeDao;
    } else {
      synchronized(this) {
        if(_userProductUpgradeDao == null) {
          _userProductUpgradeDao = new UserProductUpgradeDao_Impl(this);
        }
        return _userProductUpgradeDao;
      }
    }
  }

  // Builds the Xr2142t DAO on first use. That DAO works on the table named Xr2142tTopology.
  @Override
  public Xr2142tRouterTopologyDao getXr2142tRouterTopologyDao() {
    if (_xr2142tRouterTopologyDao != null) {
      return _xr2142tRouterTopologyDao;
    } else {
      synchronized(this) {
        if(_xr2142tRouterTopologyDao == null) {
          _xr2142tRouterTopologyDao = new Xr2142tRouterTopologyDao_Impl(this);
        }
        return _xr2142tRouterTopologyDao;
      }
    }
  }

  // Returns the Lg6121fTopology DAO and caches it in _lg6121fTopologyDao, with the same locking.
  @Override
  public Lg6121fTopologyDao getLg6121fRouterTopologyDao() {
    if (_lg6121fTopologyDao != null) {
      return _lg6121fTopologyDao;
    } else {
      synchronized(this) {
        if(_lg6121fTopologyDao == null) {
          _lg6121fTopologyDao = new Lg6121fTopologyDao_Impl(this);
        }
        return _lg6121fTopologyDao;
      }
    }
  }

  // Same lazy pattern for the SMS DAO over Lg6121fSmsMessage.
  @Override
  public Lg6121fSmsMessageDao getLg6121fSmsMessageDao() {
    if (_lg6121fSmsMessageDao != null) {
      return _lg6121fSmsMessageDao;
    } else {
      synchronized(this) {
        if(_lg6121fSmsMessageDao == null) {
          _lg6121fSmsMessageDao = new Lg6121fSmsMessageDao_Impl(this);
        }
        return _lg6121fSmsMessageDao;
      }
    }
  }

  // Same lazy pattern. The override name must stay as declared in DeviceDatabase.
  @Override
  public ProductPreferenceSettingsDao getProductPreferenceSettingsDaoDao() {
    if (_productPreferenceSettingsDao != null) {
      return _productPreferenceSettingsDao;
    } else {
      synchronized(this) {
        if(_productPreferenceSettingsDao == null) {
          _productPreferenceSettingsDao = new ProductPreferenceSettingsDao_Impl(this);
        }
        return _productPreferenceSettingsDao;
      }
    }
  }
}
