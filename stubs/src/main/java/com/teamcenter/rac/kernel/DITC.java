// Stand-in for the Teamcenter rich client API: reads the classification tables of the Teamcenter database stand-in (DI_TC).
package com.teamcenter.rac.kernel;

import com.d8.services.rac.erp.DBConnectionService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Queries share DI_TC's connection, so they see the plug-in's uncommitted updates. */
class DITC {
	static List<String[]> query(String sql, Object... params) throws TCException {
		try (PreparedStatement ps = DBConnectionService.connection("DI_TC").prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			List<String[]> rows = new ArrayList<String[]>();
			try (ResultSet rs = ps.executeQuery()) {
				int cols = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					String[] row = new String[cols];
					for (int i = 0; i < cols; i++)
						row[i] = rs.getString(i + 1) == null ? "" : rs.getString(i + 1);
					rows.add(row);
				}
			}
			return rows;
		} catch (SQLException e) {
			throw new TCException("DI_TC: " + e.getMessage());
		}
	}
}
