package com.aldavio.library.security.exchange;

import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigDescriptionFactory;
import com.aldavio.configuration.ConfigDescriptor;
import com.aldavio.library.security.exchange.util.ExchangeUtil;
import com.aldavio.library.security.exchange.util.ExchangesConfigUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes the node ExchangeManager reads, "/TCA/Market Data Benchmarks": the Exchanges table,
 * whose columns are ExchangesConfigUtil's and whose default rows are ExchangeUtil's, keyed by
 * exchange name, and the Security Master column that holds a symbol's exchange.
 */
public class ExchangesConfigDescriptor implements ConfigDescriptor {

    private static final long serialVersionUID = 1L;

    @Override
    public List<ConfigDescription> getConfigDescriptions() {
        ConfigDescription node = new ConfigDescription();
        node.setKey(ExchangeConstants.CONFIG_KEY);
        node.setGlobal(true);
        List<ConfigDescription> columns = new ArrayList<ConfigDescription>();
        for (ExchangesConfigUtil.ExchangeTableColumn column : ExchangesConfigUtil.getTableColumnList()) {
            columns.add(column.getConfigDescription());
        }
        ConfigDescription table = node.addTableConfigDescription(ExchangeConstants.EXCHANGES_KEY, columns,
                ExchangesConfigUtil.EXCHANGE_COLUMN_NAME.EXCHANGE_NAME.getKey());
        table.setDefaultValue(ExchangeUtil.getExchangesDefaultConfig());
        node.addChild(ConfigDescriptionFactory.createConfigDescription(ExchangeConstants.EXCHANGE_COLUMN_NAME, String.class,
                "General", ExchangeConstants.DEFAULT_EXCHANGE_COLUMN, "The Security Master column that holds a symbol's exchange",
                false, null));
        return Collections.singletonList(node);
    }
}
