-- Data of the annual report ("memoria"): one row per company, exercise and code.
-- Each row holds its value in one of texto, importe or fecha.
CREATE TABLE memoria (
  cif VARCHAR(20) NOT NULL,
  ejercicio INTEGER NOT NULL,
  codigo VARCHAR(60) NOT NULL,
  texto VARCHAR(255),
  importe DECIMAL(18,2),
  fecha DATE,
  PRIMARY KEY (cif, ejercicio, codigo)
);
