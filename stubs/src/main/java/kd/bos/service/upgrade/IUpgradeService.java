// Stand-in of the host platform (kd.bos API): an upgrade step run after the SQL files of a version.
package kd.bos.service.upgrade;

public interface IUpgradeService {

    UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName);
}
